/*
 * Shows the stored messages of one chat, whose title arrives in the "message" intent extra, by
 * loading them from DBHelper.getChatList into a list that ChatRecyclerViewAdapter renders. Most
 * state lives in static fields so the adapter can call restartActivity after deleting one message.
 * That call reloads the list, updates the count and, when nothing is left, closes the screen. The
 * delete-all button removes every message and the title row for this chat, then swaps in a fresh
 * TextSmsReaderActivity. onResume runs the ad setup, which with ads switched off only hides the ad
 * area, and Back closes the screen.
 */
package com.zenratia.whatsrecover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.thekhaeng.pushdownanim.PushDownAnim;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity {



    /**
     * Static so restartActivity, called from the adapter without an instance, can reload it; both
     * reload paths empty the old list object before the reference is replaced by a new query
     * result.
     */
    public static ArrayList<ChatListClass> ChatList = new ArrayList<>();
    public static ChatRecyclerViewAdapter Chatadapter;
    public static RecyclerView chatrecyclerView;
    TextView chat_title,total_chat;
    public static String title_sms;
    /**
     * Static handles for restartActivity: db is recreated there, and chatActivity is the last
     * instance whose onCreate ran, used to update its count label and to finish it.
     */
    public static DBHelper db;
    public static ChatActivity chatActivity;
    RelativeLayout delete_rel;
    CircleImageView profile_image;

    Dialog dialog;

    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        chatActivity = this;
        chat_title = findViewById(R.id.chat_title);
        profile_image = findViewById(R.id.profile_image);
        delete_rel = findViewById(R.id.delete_rel);
        total_chat = findViewById(R.id.total_chat);
        // The chat title keys the message query here and both deletes in deleteAll and
        // restartActivity, so it must match the title stored with the rows.
        title_sms = getIntent().getStringExtra("message");
        chat_title.setText(title_sms);
        // AppHelper.icon is read as Base64 image data; when it cannot be decoded the bitmap is
        // null and the profile view shows no image.
        Bitmap image = StringToBitMap(AppHelper.icon);
        profile_image.setImageBitmap(image);
        db = new DBHelper(getApplicationContext());
        ChatList.clear();
        // The cast requires getChatList to return an ArrayList at runtime; any other List type
        // would throw ClassCastException here.
        ChatList = (ArrayList<ChatListClass>) db.getChatList(title_sms);

        chatrecyclerView = findViewById(R.id.ChatList);
        chatrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list object, so later replacing ChatList needs a new adapter,
        // as restartActivity does.
        Chatadapter = new ChatRecyclerViewAdapter(this, ChatList);

        chatrecyclerView.setAdapter(Chatadapter);
        // For example, a chat with 12 stored messages shows "Total chat : 12".
        total_chat.setText("Total chat : "+ChatList.size());
        // Shrinks the button while pressed (50 ms down, 125 ms back) and runs deleteAll on click.
        PushDownAnim.setPushDownAnimTo(delete_rel)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        deleteAll();

                    }
                });
    }



    /**
     * Decodes a Base64 string with default flags into bytes, then into a Bitmap. Any exception,
     * such as IllegalArgumentException for malformed Base64, yields null, and decodeByteArray also
     * returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks before deleting the whole chat: Cancel only closes the dialog, while Yes deletes and
     * leaves this screen.
     */
    public void deleteAll(){
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.delete_all_dialog);


        final LinearLayout Cancel_btn = dialog.findViewById(R.id.Cancel_btn);
        final LinearLayout yes_btn = dialog.findViewById(R.id.yes_btn);


        PushDownAnim.setPushDownAnimTo(Cancel_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });
        PushDownAnim.setPushDownAnimTo(yes_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Messages are removed first, then the title row, both matched by
                        // title_sms.
                        db.DeleteChatDatabynameItem(title_sms);
                        db.DeleteDatabyname(title_sms);
                        dialog.dismiss();
                        finish();
                        // A live TextSmsReaderActivity is finished before a new one starts, so
                        // only the new instance remains.
                        if(TextSmsReaderActivity.textSmsReaderActivity == null)
                        {
                            Intent i = new Intent(ChatActivity.this, TextSmsReaderActivity.class);
                            startActivity(i);
                        }
                        else {
                            TextSmsReaderActivity.textSmsReaderActivity.finish();
                            Intent i = new Intent(ChatActivity.this, TextSmsReaderActivity.class);
                            startActivity(i);
                        }
                    }
                });


        dialog.show();


    }

    /**
     * Reloads the list after the adapter deletes one message. It needs onCreate to have run, since
     * chatrecyclerView, chatActivity and title_sms must be set, and it attaches a new adapter
     * rather than notifying the old one. With 3 messages, deleting one makes the label read "Total
     * chat : 2".
     */
    public static void restartActivity(Context ctx){
        db = new DBHelper(ctx);
        ChatList.clear();
        ChatList = (ArrayList<ChatListClass>) db.getChatList(title_sms);
        chatrecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        Chatadapter = new ChatRecyclerViewAdapter(ctx, ChatList);
        chatrecyclerView.setAdapter(Chatadapter);
        chatActivity.total_chat.setText("Total chat : "+ChatList.size());
        // Deleting the last message removes the chat's title row too, closes this screen and goes
        // back to a new TextSmsReaderActivity, the same way delete-all does.
        if(ChatList.size() == 0){
            db.DeleteDatabyname(title_sms);
            chatActivity.finish();
            if(TextSmsReaderActivity.textSmsReaderActivity == null)
            {
                Intent i = new Intent(ctx, TextSmsReaderActivity.class);
                ctx.startActivity(i);
            }
            else {
                TextSmsReaderActivity.textSmsReaderActivity.finish();
                Intent i = new Intent(ctx, TextSmsReaderActivity.class);
                ctx.startActivity(i);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Running this on every resume rechecks the stored flags each time the screen returns to
        // the foreground.
        AdMobConsent();
    }


    /**
     * Chooses between showing ads, asking for consent and hiding the ad area from FastSave flags;
     * the outcome is always HideViews while the condition below is false.
     */
    private void AdMobConsent() {


        FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        // Ads are switched off: only the else branch ever runs.
        if (false) {
            if (PPNClass.isOnline(this)) {
                boolean show_consent = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (show_consent == true) {
                    boolean set_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (set_consent == true) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, chatActivity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Loads both ad types only when the GOOGLE_PLAY_STORE_USER_ONLY flag is true; otherwise the ad
     * area is hidden.
     */
    private void AdsProcess(){
        boolean ads_for_eea_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if(ads_for_eea_user == true){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }



    private void HideViews() {

        // The layout is looked up on each call, so hiding works even when no load method has set
        // rel_ad_layout yet.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }



    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");


        boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
        if (non_personalize_ads == true) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }



        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);


        // Clearing first keeps repeated onResume calls from stacking several banners in the
        // layout.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);

        rel_ad_layout.addView(adView);

    }


    /**
     * Creates a new interstitial on each call and starts loading it. Closing the ad calls
     * BackScreen, so an ad shown on Back still ends in leaving the screen. An exception is printed
     * and swallowed, which can leave ad_mob_interstitial null; ShowInterstitialAd handles that by
     * leaving directly.
     */
    private void LoadAdMobInterstitialAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
            if (non_personalize_ads == true) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);



            ad_mob_interstitial.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are switched off: only the else branch ever runs.
        if (false) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }


    /**
     * Falls back to BackScreen when no ad exists or it has not finished loading, so Back never
     * waits on an ad.
     */
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    private void BackScreen() {
        finish();
    }


}
