/*
 * Lists the files in the app's saved-status folder on external storage and lets the user open them
 * through SecretListVideosAdapter or delete them all. It also settles on resume whether the ad
 * area is hidden or filled. onCreate builds the folder path into static fields and wires the
 * buttons. It then starts FetchInformation, which scans the folder on a background thread through
 * updateVideos and fills the shared videos list. updateVideos posts message 0 to data_handler,
 * which on the main thread sets the list, delete button and empty text visibility and builds the
 * adapter over that same list. The static FILE_PATH, textEmpty and mysaveActivity let the adapter
 * build paths, show the empty text and close this screen.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.PPNClass;
import com.zenratia.whatsrecover.PPNHelper;
import com.zenratia.whatsrecover.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MySavedActivity extends Activity {

    /**
     * Formats each file's last-modified time for its row as abbreviated month, day, 12-hour clock
     * time and AM/PM marker, in the default locale; only the background scan uses it.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");

    /**
     * Public and static so SecretListVideosAdapter can prefix file names with it; it is assigned
     * only in onCreate, so it is null until this activity has been created.
     */
    public static String FILE_PATH;
    /**
     * Holds the same folder path as FILE_PATH; here it is the directory that is listed by the scan
     * and emptied by delete-all.
     */
    private static String MEDIA_PATH;
    /**
     * Stays null when the folder is not a directory, which is how updateVideos tells a missing
     * folder from an empty one.
     */
    String[] fileList = null;
    String MiME_TYPE = "video/mp4";
    String MiME_TYPE1 = "image/jpeg";

    ListView listVideos;
    int pos;
    /**
     * Filled on the background thread, then handed by reference to the adapter, so delete-all here
     * and single deletes in the adapter both edit this one list.
     */
    ArrayList<VideoInfo> videos = new ArrayList<>();
    SecretListVideosAdapter listAdapter;
    FetchInformation fetch_Information_task;
    /**
     * Static handle the adapter's home button uses to finish this screen.
     */
    public static MySavedActivity mysaveActivity;

    /**
     * Static so the adapter can show the empty message after it deletes the last row.
     */
    public static TextView textEmpty;

    ImageView image_back;

    ImageView back;
    TextView title;
    ImageView delete;

    /* Admob */
    InterstitialAd mInterstitialAd_Back;
    AdRequest adRequest , Interstitialrequest;

    /**
     * Push animation shared by the delete-all button and the dialog buttons.
     */
    Animation push_animation;
    /* Admob */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved);

        // Set first so the static handle exists before any adapter can be built.
        mysaveActivity = MySavedActivity.this;
        push_animation = AnimationUtils.loadAnimation(MySavedActivity.this, R.anim.viewpush);
        try{
            // Both paths end in a slash so a bare file name from File.list can be appended
            // directly.
            MEDIA_PATH = Environment.getExternalStorageDirectory()
                    + "/" + AppHelper.folderpath + "/";
            FILE_PATH = Environment.getExternalStorageDirectory()
                    + "/" + AppHelper.folderpath + "/";
            listVideos = findViewById(R.id.listview);
            textEmpty = findViewById(R.id.textview_empty);

            title = findViewById(R.id.txt_title);
            back = findViewById(R.id.image_back);
            delete = findViewById(R.id.image_delete);


            // Uses the same view id as back, so both fields refer to one view, and the listener
            // set on back below is the one registered last.
            image_back= findViewById(R.id.image_back);

            // Wraps the view in a press-down scaling effect with a 50 ms push and 125 ms release.
            PushDownAnim.setPushDownAnimTo( image_back ).setScale(1,10.0f)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // With nothing listed, a toast is shown instead of the confirm dialog.
                    if (videos.size() == 0) {
                        Toast.makeText(getApplicationContext(),
                                "No videos to delete.", Toast.LENGTH_LONG).show();
                    } else if (videos.size() > 0) {
                        final Dialog dialog = new Dialog(MySavedActivity.this);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_delete_all);

                        LinearLayout btnYes = dialog
                                .findViewById(R.id.button_yes);
                        LinearLayout btnNo = dialog
                                .findViewById(R.id.button_no);

                        btnYes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                v.startAnimation(push_animation);

                                dialog.dismiss();
                                // Every entry directly inside the folder is deleted. File.delete
                                // returns false for a non-empty subdirectory and the result is not
                                // checked, yet the list is cleared regardless.
                                File file = new File(MEDIA_PATH);
                                if (file.isDirectory()) {
                                    File[] children = file.listFiles();

                                    for (File child : children) {
                                        child.delete();
                                    }
                                }
                                // Clearing the shared list and notifying the adapter empties the
                                // screen without another scan.
                                videos.clear();
                                listAdapter.notifyDataSetChanged();
                                textEmpty.setVisibility(View.VISIBLE);
                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                v.startAnimation(push_animation);

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
            // The folder scan runs off the main thread, so onCreate returns before any rows exist.
            fetch_Information_task = new FetchInformation();
            fetch_Information_task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only calls updateVideos in the background; the rows reach the screen through data_handler,
     * not through onPostExecute, and the result is null.
     */
    public class FetchInformation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) {
            updateVideos();
            return null;
        }
    }

    /**
     * Runs on the background thread. It builds one VideoInfo per folder entry, appends it to
     * videos, and posts message 0 so the main thread can show the result.
     */
    public void updateVideos() {
        try {
            File file = new File(MEDIA_PATH);
            if (file.isDirectory()) {
                // File.list returns bare names, which is why FILE_PATH is prepended when each
                // entry is read.
                fileList = file.list();
            }
            if (fileList == null) {
                // View changes are posted to the main thread because views may not be touched from
                // this thread.
                runOnUiThread(() -> textEmpty.setVisibility(View.VISIBLE));
            } else {
                if (fileList.length != 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        File file2 = new File(FILE_PATH + fileList[i]);

                        // lastModified returns 0 for an unreadable file, which then formats as the
                        // epoch in the local time zone.
                        Date date = new Date(file2.lastModified());
                        String dateTime = sdf.format(date);
                        String size = getFileSize(file2);

                        VideoInfo videoInfo = new VideoInfo(fileList[i], dateTime, size);
                        videos.add(videoInfo);
                    }
                }
                runOnUiThread(() -> textEmpty.setVisibility(View.GONE));
            }
            // Message 0 is the only way the main thread learns the scan has finished.
            data_handler.sendMessage(data_handler.obtainMessage(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs where views may be changed.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The list, delete button and empty text are switched together so only one of
                    // the two states is ever visible.
                    if (videos.size() == 0) {
                        listVideos.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                    } else {
                        listVideos.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                        textEmpty.setVisibility(View.GONE);
                        // The adapter wraps the same videos list, so later removals through it
                        // change this activity's data too.
                        listAdapter = new SecretListVideosAdapter(MySavedActivity.this, videos);
                        listVideos.setAdapter(listAdapter);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Turns a byte count into a label with two decimals at most. For example, 1536 bytes gives 1.5
     * KB, 3,500,000 bytes gives 3.34 MB, and 512 bytes gives 512.0B because the value is a double.
     */
    public static String getFileSize(File file) {
        String size;
        if (file.isFile()) {
            // Held as a double so the divisions below keep their fractions.
            double bytes = file.length();

            if (bytes < 1024) {
                size = String.valueOf(bytes).concat("B");
            } else if (bytes < 1024 * 1024) {
                // Two-decimal rounding: 1536 / 1024 = 1.5, times 100 = 150, rounded to 150, then
                // divided by 100.0 gives 1.5.
                size = String.valueOf(Math.round(bytes / 1024 * 100) / 100.0).concat(" KB");
            } else {
                size = String.valueOf(Math.round(bytes / (1024 * 1024) * 100) / 100.0).concat(" MB");
            }
        } else {
            // Directories and missing paths have no size, so they get this label.
            size = "Unknown";
        }
        return size;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ad visibility is decided again on every resume, so a change in stored flags takes effect
     * when the user returns.
     */
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * When ads are not hidden outright, the path is: offline hides the ad area; a non-EEA user
     * loads ads; an EEA user loads ads only once ADS_CONSENT_SET is stored, and otherwise starts
     * the consent flow.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are always hidden; the stored flag is read but not used
        boolean userStatus = true;

        if (userStatus) {

            HideViews();

        } else {

            if (PPNClass.isOnline(MySavedActivity.this)) {

                boolean eeauser =
                        FastSave.getInstance().getBoolean("EEA_USER", false);

                if (eeauser) {


                    boolean ads_consent_set =
                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (ads_consent_set) {

                        AdsProcess();

                    } else {

                        PPNClass.DoConsentProcess(MySavedActivity.this, MySavedActivity.this);

                    }

                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }

        }
    }

    /**
     * Banner and interstitial load only when the GOOGLE_PLAY_STORE_USER_ONLY flag is stored as
     * true; in every other case the ad area is hidden.
     */
    private void AdsProcess() {

        boolean google_play_store_user =
                FastSave.getInstance().
                        getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (google_play_store_user) {

            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();

        } else {

            HideViews();

        }
    }

    /**
     * Looks the container up on each call, which also fills rel_ad_layout if no banner has set it
     * yet.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    RelativeLayout rel_ad_layout;
    /* Admob */
    private void LoadAdMobBannerAd() {
        //ad request , banner
        Bundle extras = new Bundle();
        // The AdMob "npa" extra set to "1" requests non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        boolean personalize_ads =
                FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        //ad request , banner
        if (personalize_ads) {

            adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras).
                    build();

        } else {

            adRequest = new AdRequest.Builder().build();

        }

        //Banner
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // Removes any earlier banner so that repeated resumes do not stack AdViews in the
        // container.
        rel_ad_layout.removeAllViews();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(PPNHelper.ad_mob_banner_id);

        adView.loadAd(adRequest);

        rel_ad_layout.addView(adView);
    }

    private void LoadAdMobInterstitialAd() {
        try{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean personalize_ads =
                    FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            //ad request , interstitial
            if (personalize_ads) {

                Interstitialrequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                Interstitialrequest = new AdRequest.Builder().build();

            }


            // A new interstitial is made on each load. Its close callback finishes the screen, so
            // back navigation continues after the ad.
            mInterstitialAd_Back = new InterstitialAd(this);
            mInterstitialAd_Back.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            mInterstitialAd_Back.loadAd(Interstitialrequest);
            mInterstitialAd_Back.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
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
        // The default Activity back handling already finishes this screen before the code below
        // runs.
        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are always hidden; the stored flag is read but not used
        boolean userStatus = true;

        if (userStatus) {

            BackScreen();

        } else {

            ShowInterstitialAd();

        }

    }

    /**
     * Shows the interstitial only once it has loaded; otherwise the screen closes at once, and
     * when the ad does show, onAdClosed closes it later.
     */
    private void ShowInterstitialAd() {

        if (mInterstitialAd_Back != null) {

            if (mInterstitialAd_Back.isLoaded()) {

                mInterstitialAd_Back.show();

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
