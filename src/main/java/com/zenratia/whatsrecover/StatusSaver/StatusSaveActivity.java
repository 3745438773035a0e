/*
 * This is the hub screen for the status saver. Two cards open the viewer and saved-items screens,
 * an info button shows a dialog, and a switch stores the auto-save choice. The switch state lives
 * in the private "wss" preferences as the string "on" or "off" under "autosave"; it is read once
 * in onCreate and written on each toggle. Each resume runs the ad check, which can load a native
 * ad into native_ad_layout. The loaded ad is kept in unified_native_ad so onPause and onDestroy
 * can destroy it.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenratia.whatsrecover.PPNClass;
import com.zenratia.whatsrecover.PPNHelper;
import com.zenratia.whatsrecover.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

import static com.thekhaeng.pushdownanim.PushDownAnim.DEFAULT_INTERPOLATOR;

public class StatusSaveActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and not cleared in this class.
     */
    public static StatusSaveActivity statusSaveActivity;
    /**
     * Passed as the activity argument of the consent flow.
     */
    public static Activity activity;
    Switch switchButton;
    CardView view_status_btn, saved_status;
    RelativeLayout rel_native_ad, back_btn;
    AdRequest native_ad_request;
    /**
     * The last ad delivered by the loader; it is set only in PopulateUnifiedNativeAdView.
     */
    UnifiedNativeAd unified_native_ad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_save);

        statusSaveActivity = this;

        view_status_btn = findViewById(R.id.view_status_btn);
        saved_status = findViewById(R.id.saved_status);
        back_btn = findViewById(R.id.back_btn);

        // Every tappable view here gets the same press animation, with a 50 ms push and a 125 ms
        // release.
        PushDownAnim.setPushDownAnimTo(back_btn).setScale(1,10).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This takes the same path as the system back key, so the extra finish in
                        // onBackPressed runs here too.
                        onBackPressed();
                    }
                });

        PushDownAnim.setPushDownAnimTo(view_status_btn).setScale(1,10).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts a new instance of the viewer, and the hub stays under it
                        // in the back stack.
                        Intent intent = new Intent(StatusSaveActivity.this, ImageVideoActivity.class);
                        startActivity(intent);
                    } });

        PushDownAnim.setPushDownAnimTo(saved_status).setScale(1,10).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StatusSaveActivity.this, MySavedActivity.class);
                        startActivity(intent);
                    } });

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.info_btn)).setScale(1,10).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(DEFAULT_INTERPOLATOR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Infomessage();
                    } });

        switchButton = findViewById(R.id.switchButton);
        // Shows the stored state before the listener is set, so opening the hub writes nothing.
        switchButton.setChecked(getSharedPreferences("wss", MODE_PRIVATE).getString("autosave", "off").equals("on"));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Toast.makeText(StatusSaveActivity.this, "Auto save on" , Toast.LENGTH_LONG).show();
                    // apply writes asynchronously: the new value is visible in memory at once and
                    // reaches disk later. Each toggle also shows a long toast.
                    SharedPreferences.Editor editor = getSharedPreferences("wss", MODE_PRIVATE).edit();
                    editor.putString("autosave", "on");
                    editor.apply();
                }else {
                    Toast.makeText(StatusSaveActivity.this, "Auto save off" , Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = getSharedPreferences("wss", MODE_PRIVATE).edit();
                    editor.putString("autosave", "off");
                    editor.apply();
                }
            }
        });
    }


    /**
     * A new dialog is built on each call, and the yes button cancels it.
     */
    public void Infomessage(){
        final Dialog dialog = new Dialog(StatusSaveActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.info_dialog);

        LinearLayout button = dialog.findViewById(R.id.yes_btn);

        TextView message = dialog.findViewById(R.id.txtmessage);
        // The text comes from the status_message string resource and replaces whatever the layout
        // holds.
        message.setText(getString(R.string.status_message));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent(){
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are switched off: the consent and loading branch is never taken
        if(false){
            if(PPNClass.isOnline(this)){
                // Inside the branch, EEA users load ads only once ADS_CONSENT_SET is stored.
                // Otherwise the consent flow runs instead of loading.
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(EEA_USER){
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if(ads_consent_set){
                        AdsProcess();
                    }else{
                        PPNClass.DoConsentProcess(this, activity);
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
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored true; otherwise the container is
     * hidden.
     */
    private void AdsProcess(){
        boolean google_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(google_play_store_user){
            LoadAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews(){
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }



    private void LoadAd(){
        // Any exception from the lookup or from setting up the loader is printed and swallowed, so
        // the screen stays usable without an ad.
        try{
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void LoadUnifiedNativeAd(){
        // The loader is bound to the native ad unit id. Everything below configures it before
        // loadAd starts the request.
        AdLoader.Builder builder = new AdLoader.Builder(this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // This runs when an ad arrives, after LoadUnifiedNativeAd has returned. The frame
                // is cleared before adding, so a second ad replaces the first rather than stacking
                // on it.
                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the failure is logged. ad_layout was already made visible, so it stays
                // showing an empty frame.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // "npa"="1" asks for non-personalized ads and is sent only when SHOW_NON_PERSONALIZE_ADS
        // is stored true.
        extras.putString("npa", "1");
        boolean none_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if(none_personalized_ads){
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else{
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Stored so onPause and onDestroy can destroy the ad; a later ad overwrites this
        // reference.
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unifiedNativeAd.getVideoController();
        // The callback only calls the default implementation, so the end of a video has no effect
        // here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starsView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View call_to_action_button = adView.findViewById(R.id.ad_call_to_action);

        // Each asset view is registered before setNativeAd, so the SDK can track impressions and
        // clicks on it.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starsView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(call_to_action_button);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        ((ImageView) adView.findViewById(R.id.ad_image)).setVisibility(View.GONE);

        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());
        ((TextView) bodyView).setText(unifiedNativeAd.getBody());
        ((Button) call_to_action_button).setText(unifiedNativeAd.getCallToAction());

        // The icon is the only optional asset whose visibility is not overridden further down.
        if (unifiedNativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            starsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starsView)
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            starsView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unifiedNativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines run after the null checks above and override them. Body, stars and
        // advertiser are always shown, and store and price are always hidden. A null star rating
        // or advertiser therefore still leaves its view visible, holding its earlier content.
        bodyView.setVisibility(View.VISIBLE);
        starsView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // setNativeAd is called last, after every view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(unified_native_ad != null){
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is destroyed on every pause, but the field keeps the reference, so onDestroy
        // calls destroy again on the same object. With the ad branch skipped, resuming only hides
        // the container, so no new ad takes its place.
        if(unified_native_ad != null){
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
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
