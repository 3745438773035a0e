/*
 * Shows a list of conversations saved in a local database, each paired with its most recent
 * message, and opens a chat screen when a row is tapped. On creation it checks whether this app is
 * among the enabled notification listeners and, if not, offers to open the listener settings. It
 * then loads the conversation list from DBHelper, fetches each conversation's latest chat by its
 * title, and hands both lists to MyRecyclerViewAdapter. Each resume runs a chain of FastSave flag
 * checks that ends either in loading an AdMob banner into the ad layout or hiding that layout. A
 * static field holds the most recently created instance, which is passed to the consent process.
 */
package com.zenratia.whatsrecover;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

import static com.thekhaeng.pushdownanim.PushDownAnim.DEFAULT_INTERPOLATOR;

public class TextSmsReaderActivity  extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener
{
    /**
     * Assigned in onCreate, so it always points at the newest instance; the consent branch of
     * AdMobConsent hands it to PPNClass.
     */
    public static TextSmsReaderActivity textSmsReaderActivity;
    RelativeLayout back_btn;
    RelativeLayout info_btn;
    TextView no_txt;
    /**
     * Replaced in onCreate by the list the database returns, so the initial empty instance is
     * discarded.
     */
    public ArrayList<TextSMSListClass> textSMSListClasses = new ArrayList<>();
    /**
     * Scratch list reassigned on every loop pass in onCreate; only its first element is read each
     * time.
     */
    public ArrayList<ChatListClass> lastChatList = new ArrayList<>();
    DBHelper db;
    public ArrayList<ChatListClass> lastChats = new ArrayList<>();
    MyRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sms_reader);
        textSmsReaderActivity=this;


        // The dialog does not block, so onCreate carries on and builds the list whether or not
        // access is granted.
        if (!isNotificationServiceEnabled())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Allow me");
            alertDialogBuilder.setMessage("Please allow me to read notifications inorder to read deleted messages");
            alertDialogBuilder.setPositiveButton("sure", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    // The permission check is not repeated when the user comes back; it runs again
                    // only on the next onCreate.
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });
            alertDialogBuilder.show();
        }

        db = new DBHelper(getApplicationContext());

        textSMSListClasses.clear();
        // The adapter later receives this same list object, so the placeholder text and the rows
        // both reflect this one snapshot.
        textSMSListClasses=(ArrayList<TextSMSListClass>)db.getList();


        lastChats.clear();
        // lastChats is built in the same order as textSMSListClasses, so index i in both lists
        // refers to the same conversation when the adapter pairs them.
        for (int i = 0; i <textSMSListClasses.size() ; i++) {
            // Queries by the conversation's Notitfication_Title; element 0 of the result is copied
            // as that conversation's last message.
            lastChatList=(ArrayList<ChatListClass>) db.getLastChatList(textSMSListClasses.get(i).Notitfication_Title);
            // A fresh object receives the five fields instead of the returned element being stored
            // directly.
            ChatListClass chatmessage = new ChatListClass();
            chatmessage.row_id = lastChatList.get(0).row_id;
            chatmessage.Chat_Title =  lastChatList.get(0).Chat_Title;
            chatmessage.Chat_txt = lastChatList.get(0).Chat_txt;
            chatmessage.Chat_time = lastChatList.get(0).Chat_time;
            chatmessage.Chat_Date = lastChatList.get(0).Chat_Date;
            lastChats.add(chatmessage);
        }



        back_btn = findViewById(R.id.back_btn);
        // Pressing the button plays the push-down animation, then delegates to onBackPressed,
        // which also finishes the activity.
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onBackPressed();
                    }
                });


        info_btn = findViewById(R.id.info_btn);
        PushDownAnim.setPushDownAnimTo(info_btn)
                .setScale(1, 10)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Infomessage();
                    }
                });


        no_txt=findViewById(R.id.no_txt);

        // The list is not reloaded after creation, so this visibility reflects only what the
        // database held at that point.
        if (textSMSListClasses.size()==0)
        {
            no_txt.setVisibility(View.VISIBLE);
        }
        else
        {
            no_txt.setVisibility(View.GONE);
        }


        RecyclerView recyclerView = findViewById(R.id.rvAnimals);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerViewAdapter(this, textSMSListClasses, lastChats);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent=new Intent(TextSmsReaderActivity.this,ChatActivity.class);
        // The extra carries whatever the adapter returns for the tapped position, under the key
        // "message".
        intent.putExtra("message", adapter.getItem(position));
        startActivity(intent);
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names, and returns true once any entry's package equals this app's package. For
     * "a.b/.X:c.d/.Y" the split yields two entries, each unflattened and compared in turn. Entries
     * that fail to parse are skipped, and an empty or null setting returns false.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void Infomessage()
    {
        // Uses a transparent-background theme; the yes button only cancels the dialog and triggers
        // nothing else.
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.info_dialog);
        LinearLayout Yes_btn= dialog.findViewById(R.id.yes_btn);
        TextView  message=dialog.findViewById(R.id.txtmessage);
        message.setText(getResources().getString(R.string.txt_message));
        Yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //ADMOB Banner-------------------------------------
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Runs on every resume, so coming back from the settings screen or ChatActivity re-evaluates
     * the ad layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }
    /**
     * When ads are not removed and the device is online, non-EEA users go straight to AdsProcess,
     * while EEA users reach it only once ADS_CONSENT_SET is stored and otherwise start the consent
     * process. Being offline hides the layout.
     */
    private void AdMobConsent()
    {
        boolean remove_ads= FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // ads are always hidden regardless of the stored preference
        remove_ads=true;
        if (remove_ads==false)
        {
            if (PPNClass.isOnline(this))
            {
                boolean eea_user=FastSave.getInstance().getBoolean("EEA_USER",false);
                if (eea_user==true)
                {
                    boolean eea_consent_done=FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (eea_consent_done==true)
                    {
                        AdsProcess();
                    }
                    else
                    {
                        PPNClass.DoConsentProcess(this,textSmsReaderActivity);
                    }
                }
                else
                {
                    AdsProcess();
                }
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
        }
    }
    private void AdsProcess()
    {
        // With the default of false, the banner is hidden; only an explicit true loads it.
        boolean only_google_play_store=FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if (only_google_play_store==true)
        {
            LoadAdMobBannerAd();
        }
        else
        {
            HideViews();
        }
    }
    private void HideViews()
    {
        // The layout is looked up on each call because rel_ad_layout has no other assignment
        // before this point.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void LoadAdMobBannerAd()
    {
        Bundle extras = new Bundle();
        // The npa value of 1 asks AdMob for non-personalized ads; the bundle is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        boolean show_non_personalize_ads=FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
        if (show_non_personalize_ads==true)
        {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clears any earlier banner so that repeated resumes do not stack several AdViews in the
        // layout.
        rel_ad_layout.removeAllViews();
        AdView banner_adView = new AdView(this);
        // SMART_BANNER lets the ad size itself to the screen width.
        banner_adView.setAdSize(AdSize.SMART_BANNER);
        banner_adView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        banner_adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(banner_adView);

    }
    //end------------------------------------------

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after the default back handling; the on-screen back button reaches this same
        // path.
        BackScreen();
    }
    private void BackScreen()
    {
        finish();
    }
}
