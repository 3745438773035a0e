/*
 * Shows one status file full screen and offers save, share and repost actions for it. The caller
 * passes "position" and "statuspath" as string extras, and the path's ending picks the view:
 * ".jpg" goes to an image loaded with Glide, ".mp4" to an ExoPlayer that starts playing at once.
 * The three buttons all read the same statuspath field, so each acts on the file the screen opened
 * with. The player made in onCreate is released in onDestroy. onResume runs the ad check each time
 * the screen returns, and at present that always ends by hiding the ad container.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenratia.whatsrecover.PPNClass;
import com.zenratia.whatsrecover.PPNHelper;
import com.zenratia.whatsrecover.R;
import com.zenratia.whatsrecover.StatusSaver.data.StatusSavingService;

import java.io.File;
import java.util.ArrayList;

public class SingleDisplayActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance until it is destroyed. It is passed to the consent
     * flow as the activity reference.
     */
    public static SingleDisplayActivity singleDisplayActivity;
    /**
     * The ad container is looked up again in each method that shows or hides it; banner_adRequest
     * holds the last request built for the banner.
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    /**
     * position is only logged; statuspath is the file that every view and button works on.
     */
    String position, statuspath;
    ImageView img_full;
    SimpleExoPlayerView simpleExoPlayerView;
    SimpleExoPlayer player;

    LinearLayout btn_save, btn_share, btn_repost;
    /**
     * The list of paths handed to the save service; only the save button adds to it.
     */
    ArrayList<String> selectedPicturesStatuses;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_display);

        singleDisplayActivity = this;
        selectedPicturesStatuses= new ArrayList<>();
        

            Intent intent = getIntent();
            // Both extras are read as strings, and a missing extra gives null. statuspath must be
            // non-null, because the endsWith checks below would throw on null.
            position = intent.getStringExtra("position");
            statuspath = intent.getStringExtra("statuspath");
            Log.e("getdata", position+":::"+statuspath);

        img_full = findViewById(R.id.full_status_image_view);
        simpleExoPlayerView = findViewById(R.id.full_status_video_view);


        // The check is case-sensitive and looks at the suffix only. A path ending ".JPG" or
        // ".jpeg" matches neither branch, so no content is loaded, no player is made, and Share
        // and Repost do nothing.
        if (statuspath.endsWith(".jpg")){
            img_full.setVisibility(View.VISIBLE);
            simpleExoPlayerView.setVisibility(View.GONE);
            Glide.with(this).load(statuspath).into(img_full);


        }

        else if (statuspath.endsWith(".mp4")){
            img_full.setVisibility(View.GONE);
            simpleExoPlayerView.setVisibility(View.VISIBLE);
            // Uri.parse keeps a plain filesystem path as a URI with no scheme, which the default
            // data source reads as a local file.
            Uri uri = Uri.parse(statuspath);

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // The player is created before the view is bound to it. The player field stays null
            // for images, and onDestroy relies on that.
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());
            simpleExoPlayerView.setUseController(true);
            simpleExoPlayerView.requestFocus();
            simpleExoPlayerView.setPlayer(player);

            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();

            // The user agent string only matters for network sources; this local file is read
            // straight from its path.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), defaultBandwidthMeter);
            ExtractorsFactory exFactory = new DefaultExtractorsFactory();
            // The two nulls are the event handler and the listener, so load errors raise no
            // callback here.
            MediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, exFactory, null, null);
            player.prepare(mediaSource);
            // Playback begins as soon as enough is buffered, with no tap on the controller needed.
            player.setPlayWhenReady(true);
        }

        btn_save = findViewById(R.id.btn_save);
        btn_share = findViewById(R.id.btn_share);
        btn_repost = findViewById(R.id.btn_repost);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is appended before the call and the whole list is handed over, so the
                // service receives every path added so far.
                selectedPicturesStatuses.add(statuspath);
                StatusSavingService.performSave(SingleDisplayActivity.this,selectedPicturesStatuses);
                Toast.makeText(SingleDisplayActivity.this, "Saved Successfully", Toast.LENGTH_LONG).show();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statuspath.endsWith(".jpg")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(statuspath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
                else if (statuspath.endsWith(".mp4")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(statuspath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }
        });

        btn_repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repost is sent straight to the WhatsApp package with no chooser. The stream URI
                // is built with Uri.fromFile, as for Share.
                if (statuspath.endsWith(".jpg")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // Setting the package limits delivery to that one app. If it is not installed,
                    // startActivity throws ActivityNotFoundException, and nothing here catches it.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(statuspath)));
                    startActivity(shareIntent);
                }
                else if (statuspath.endsWith(".mp4")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(statuspath)));
                    startActivity(shareIntent);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * The branch structure decides consent, loading or hiding; whichever path is taken, the
     * outcome is either AdsProcess, the consent flow or HideViews.
     */
    private void AdMobConsent(){
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are switched off: the consent and loading branch is never taken
        if(false){
            if(PPNClass.isOnline(this)){
                // Inside the branch, EEA users need a stored consent before ads load, and everyone
                // else goes straight to AdsProcess.
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(EEA_USER){
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if(ads_consent_set){
                        AdsProcess();
                    }else{
                        PPNClass.DoConsentProcess(this, singleDisplayActivity);
                    }
                }else {
                    AdsProcess();
                }
            }
            else{
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }

    /**
     * A banner loads only for users stored as GOOGLE_PLAY_STORE_USER_ONLY; for everyone else the
     * container is hidden.
     */
    private void AdsProcess(){
        boolean google_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(google_play_store_user){
            LoadAdMobBannerAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews(){
        // The lookup is repeated on each call, so the field is only valid after one of the ad
        // methods has run.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        // The "npa"="1" extra asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored true.
        extras.putString("npa", "1");
        boolean none_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if(none_personalized_ads){
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else{
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clearing the container first keeps a resumed screen from stacking a second banner on top
        // of the first.
        rel_ad_layout.removeAllViews();
        AdView banner_adView = new AdView(this);
        banner_adView.setAdSize(AdSize.SMART_BANNER);
        banner_adView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        banner_adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(banner_adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A video's player goes with the screen, whether it is left or rotated.
        if (player != null) {
            player.release();
        }
        if (singleDisplayActivity == this) {
            singleDisplayActivity = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, so the finish call in BackScreen
        // follows one that has already run.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen(){
        finish();
    }
}
