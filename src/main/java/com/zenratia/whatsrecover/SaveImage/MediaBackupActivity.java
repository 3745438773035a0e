/*
 * Shows a menu screen with six category rows. Each row sets the static flag AppClass.from_media to
 * true and then opens its own activity: deleted images, videos, audio, documents, GIFs or
 * stickers. A back row ends the screen, and an info row opens a dialog with a fixed message. On
 * each resume, AdMobConsent runs a chain of FastSave preference checks plus a network check. The
 * chain ends either in HideViews or in LoadUnifiedNativeAd, which loads an ad asynchronously and
 * fills the inflated layout through PopulateUnifiedNativeAdView. The loaded ad is kept in
 * unified_native_ad so that onPause and onDestroy can release it.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class MediaBackupActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created instance. It is passed, together with the
     * activity, to PPNClass.DoConsentProcess.
     */
    public static MediaBackupActivity media_backupActivity;
    RelativeLayout back_btn,photo_btn,video_btn,audio_btn,document_btn,gif_btn,sticker_btn;
    RelativeLayout rel_native_ad;
    /**
     * The last native ad shown, or null until one loads. It is kept so the lifecycle methods can
     * call destroy on it.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Rebuilt on every LoadUnifiedNativeAd call, with or without the npa extras.
     */
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_backup);

         media_backupActivity = this;

        back_btn=findViewById(R.id.back_btn);
        photo_btn=findViewById(R.id.photo_btn);
        video_btn=findViewById(R.id.video_btn);
        audio_btn=findViewById(R.id.audio_btn);
        document_btn=findViewById(R.id.document_btn);
        gif_btn=findViewById(R.id.gif_btn);
        sticker_btn=findViewById(R.id.sticker_btn);



        // PushDownAnim animates the row while it is pressed (50 ms push, 125 ms release) and also
        // installs the click listener, so this row needs no separate setOnClickListener.
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // Only used to attach the animated click handler, so it is a local variable rather than a
        // field.
        RelativeLayout info_btn = findViewById(R.id.info_btn);

        PushDownAnim.setPushDownAnimTo(info_btn)
                .setScale(1, 10)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Infomessage();
                    }
                });


        // Each category row sets AppClass.from_media before startActivity, so the flag is already
        // true when the target activity is created. Nothing in this file sets the flag back to
        // false.
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedImageActivity.class);
                startActivity(intent);

            }
        });

        video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedVideoActivity.class);
                startActivity(intent);
            }
        });

        audio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedAudioActivity.class);
                startActivity(intent);
            }
        });

        document_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedDocumentActivity.class);
                startActivity(intent);
                }
         });

        gif_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedGifActivity.class);
                startActivity(intent);

            }
        });

        sticker_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppClass.from_media=true;

                Intent intent = new Intent(MediaBackupActivity.this,DeletedStickerActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Creates a new Dialog on each call, using the TransparentBackground style and the info_dialog
     * layout. It fills the text from the Media_message string resource and cancels the dialog when
     * yes_btn is tapped.
     */
    public void Infomessage()
    {
        final Dialog dialog = new Dialog(MediaBackupActivity.this, R.style.TransparentBackground);

        dialog.setContentView(R.layout.info_dialog);

        final LinearLayout yes_btn = dialog.findViewById(R.id.yes_btn);

        final TextView txtmessage = dialog.findViewById(R.id.txtmessage);

        txtmessage.setText(getResources().getString(R.string.Media_message));

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The ad checks run on every resume, not only at creation, so returning from a category screen
     * repeats them and can load a fresh ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Checks the gates in order: purchase flag, then PPNClass.isOnline, then EEA_USER. An EEA user
     * without ADS_CONSENT_SET goes to PPNClass.DoConsentProcess instead of loading an ad. A
     * non-EEA user, or one with consent set, continues to AdsProcess. Being offline ends in
     * HideViews.
     */
    private void AdMobConsent() {

        // Ads are treated as removed either way, so the ad layout is always hidden
        boolean purchased = false;
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            purchased = true;
        } else {
            purchased = true;
        }

        if (!purchased)
        {
            if (PPNClass.isOnline(MediaBackupActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(MediaBackupActivity.this,media_backupActivity);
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
     * Last gate before loading. An ad loads only when GOOGLE_PLAY_STORE_USER_ONLY is stored as
     * true; the default of false hides the ad area.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }
    /**
     * Looks up ad_layout again on each call and sets it to GONE, so it takes no space. Nothing in
     * this file makes it visible again.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);


    }

    /**
     * Builds an AdLoader for the unit id PPNHelper.ad_mob_native_ad_id. The load is asynchronous:
     * onUnifiedNativeAdLoaded runs later, inflates native_ad_unified, fills it, and puts it into
     * native_ad_layout.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(MediaBackupActivity.this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first means each later load replaces the previous ad view
                // instead of stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video creatives begin muted.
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
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        // The npa=1 extra asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView so the SDK can attribute clicks and
     * impressions to it, then fills text, icon and rating. The casts assume the native_ad_unified
     * layout's widget types: headline, body, store, price and advertiser are TextViews, the call
     * to action is a Button and the rating is a RatingBar. A different type throws
     * ClassCastException.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativead, UnifiedNativeAdView adView) {
        // Stored before the views are filled so that onPause and onDestroy can destroy it even if
        // filling fails partway.
        unified_native_ad = nativead;

        VideoController vController = unified_native_ad.getVideoController();
        // The end-of-video callback only calls super, so nothing extra happens when a video ad
        // finishes.
        vController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View adHeadlineView = adView.findViewById(R.id.ad_headline);
        View adBodyView = adView.findViewById(R.id.ad_body);
        View adstarRatingView = adView.findViewById(R.id.ad_stars);
        View adpriceView = adView.findViewById(R.id.ad_price);
        View adstoreView = adView.findViewById(R.id.ad_store);
        View adadvertiserView = adView.findViewById(R.id.ad_advertiser);
        View adcallToActionView = adView.findViewById(R.id.ad_call_to_action);
        adView.setIconView(iconView);
        adView.setHeadlineView(adHeadlineView);
        adView.setBodyView(adBodyView);
        adView.setStarRatingView(adstarRatingView);
        adView.setPriceView(adpriceView);
        adView.setStoreView(adstoreView);
        adView.setAdvertiserView(adadvertiserView);
        adView.setCallToActionView(adcallToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        ImageView imageView = adView.findViewById(R.id.ad_image);

        adView.setMediaView(mediaView);
        // The MediaView shows the main image or video, so the separate ad_image view stays hidden.
        imageView.setVisibility(View.GONE);

        ((TextView) adHeadlineView).setText(unified_native_ad.getHeadline());


        ((TextView) adBodyView).setText(unified_native_ad.getBody());

        ((Button) adcallToActionView).setText(unified_native_ad.getCallToAction());

        // Optional assets (icon, price, store, rating, advertiser) are null when the ad lacks
        // them. In that case the matching view is hidden and left unfilled.
        if (unified_native_ad.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    unified_native_ad.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (unified_native_ad.getPrice() == null) {
            adpriceView.setVisibility(View.INVISIBLE);
        } else {
            adpriceView.setVisibility(View.VISIBLE);
            ((TextView) adpriceView).setText(unified_native_ad.getPrice());
        }

        if (unified_native_ad.getStore() == null) {
            adstoreView.setVisibility(View.INVISIBLE);
        } else {
            adstoreView.setVisibility(View.VISIBLE);
            ((TextView) adstoreView).setText(unified_native_ad.getStore());
        }

        // getStarRating returns a Double, converted to float for RatingBar.setRating.
        if (unified_native_ad.getStarRating() == null) {
            adstarRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adstarRatingView).setRating(unified_native_ad.getStarRating().floatValue());
            adstarRatingView.setVisibility(View.VISIBLE);

        }

        if (unified_native_ad.getAdvertiser() == null) {
            adadvertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adadvertiserView).setText(unified_native_ad.getAdvertiser());
            adadvertiserView.setVisibility(View.VISIBLE);
        }
        // These fixed settings override the per-asset choices above. Body, store and price end up
        // GONE, while rating and advertiser end up VISIBLE even if their asset was null and the
        // view was left unfilled.
        adBodyView.setVisibility(View.GONE);

        adstarRatingView.setVisibility(View.VISIBLE);

        adadvertiserView.setVisibility(View.VISIBLE);

        adstoreView.setVisibility(View.GONE);

        adpriceView.setVisibility(View.GONE);

        // Called last so the ad is bound only after every asset view is registered and filled.
        adView.setNativeAd(nativead);
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        // The held ad is destroyed on each pause, but the field keeps its reference; the checks in
        // onResume may load a replacement.
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // The null check covers the case where no ad ever loaded.
        super.onDestroy();
        if (unified_native_ad != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    /**
     * The back row also routes here, so both the system back action and the row end in BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();


    }

    /**
     * Ends this activity, which brings the previous activity on the back stack forward.
     */
    private void BackScreen() {

        finish();
    }
}
