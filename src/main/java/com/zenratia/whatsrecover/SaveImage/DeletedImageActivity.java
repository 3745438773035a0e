/*
 * Lists image files from a folder on external storage that also have a matching database record,
 * shows them newest first in a RecyclerView, and lets the user view, share or delete each one in a
 * full-screen dialog. onCreate reads the database records, calls getallImages to scan and sort the
 * folder into static arrays, then joins the two by file name into FinalImageList, which backs the
 * adapter. A tap stores the row position in clickposition, which the dialog's delete and share
 * actions read later. Ad handling is decided again on every resume. Back either returns to the
 * start screen and closes the other tracked screens, or just finishes this one.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.HomeActivity;
import com.zenratia.whatsrecover.PPNClass;
import com.zenratia.whatsrecover.PPNHelper;
import com.zenratia.whatsrecover.R;
import com.zenratia.whatsrecover.StartActivity;
import com.zenratia.whatsrecover.StatusSaver.ImageVideoActivity;
import com.zenratia.whatsrecover.StatusSaver.MySavedActivity;
import com.zenratia.whatsrecover.StatusSaver.SingleDisplayActivity;
import com.zenratia.whatsrecover.StatusSaver.StatusSaveActivity;
import com.zenratia.whatsrecover.TextSmsReaderActivity;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The adapter reports row taps to this activity through onItemClick, registered as its click
 * listener in onCreate.
 */
public class DeletedImageActivity extends AppCompatActivity implements ImageListAdapter.ItemClickListener {
    RecyclerView Deleted_image;
    ImageListAdapter imageListAdapter;
    RelativeLayout back_btn;
    /**
     * Row index of the last tapped item; the dialog's delete and share actions use it to find the
     * entry in FinalImageList.
     */
    int clickposition;
    /**
     * Static, so a value set by an earlier scan stays in place when storage is not mounted on a
     * later call to getallImages.
     */
    static File destination;
    AdRequest interstitial_adRequest, banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    /**
     * Records read from the database; each supplies the title, row id, date and time for an entry.
     */
    public ArrayList<ImageListClass> TextImageList = new ArrayList<>();
    /**
     * Entries whose title matched a file on disk, in the folder's newest-first order; this is the
     * list the adapter shows.
     */
    public ArrayList<ImageListClass> FinalImageList = new ArrayList<>();
    /**
     * These static arrays start empty, so the matching loop in onCreate runs zero times when no
     * scan has filled them.
     */
    public static File[] listFile = new File[0];
    public static String[] FilePathStrings = new String[0];
    public static ArrayList<String> FileNameStrings = new ArrayList<>();
    /**
     * Set in onCreate so finishAll and the consent process can reach this screen without holding a
     * direct reference.
     */
    public static DeletedImageActivity deletedImageActivity;
    DBHelper db;
    TextView no_delete_txt;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_image);
        deletedImageActivity = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Deleted_image = findViewById(R.id.Deleted_image);
        no_delete_txt = findViewById(R.id.no_delete_txt);

        db = new DBHelper(getApplicationContext());
        TextImageList.clear();
        // Records stored under the "image" key give each entry its title, row id, date and time;
        // only the path comes from the disk scan.
        TextImageList = (ArrayList<ImageListClass>) db.getImageList("image");

        back_btn = findViewById(R.id.back_btn);
        PushDownAnim.setPushDownAnimTo(back_btn).setScale(1, 10f).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the join below, since the loop reads the FilePathStrings array that this
        // call fills.
        getallImages();

        FinalImageList.clear();
        // Join by file name: for each path, its last segment after splitting on "/" is compared
        // with each record's Image_Title. For example ".../IMG-1.jpg" yields "IMG-1.jpg", and if a
        // record has that title an entry is built with the record's fields and the full path.
        // Files with no record are left out.
        if (FilePathStrings.length != 0) {
            for (int i = 0; i < FilePathStrings.length; i++) {
                for (int j = 0; j < TextImageList.size(); j++) {
                    String path = FilePathStrings[i];
                    String[] segments = path.split("/");
                    String last_file_name = segments[segments.length - 1];
                    if (last_file_name.equals(TextImageList.get(j).Image_Title)) {
                        ImageListClass slc = new ImageListClass();
                        slc.Image_row_id = TextImageList.get(j).Image_row_id;
                        slc.Image_Title = TextImageList.get(j).Image_Title;
                        slc.Image_Path = path;
                        slc.Image_Date = TextImageList.get(j).Image_Date;
                        slc.Image_time = TextImageList.get(j).Image_time;
                        FinalImageList.add(slc);
                        // Ends the inner loop after the first match, so a title stored in two
                        // records yields just one entry per file.
                        j = TextImageList.size();
                    }
                }
            }
        }

        // An empty result shows the placeholder text and leaves the RecyclerView without an
        // adapter.
        if (FinalImageList.size() == 0) {
            no_delete_txt.setVisibility(View.VISIBLE);
        } else {
            no_delete_txt.setVisibility(View.GONE);
            Deleted_image = findViewById(R.id.Deleted_image);
            Deleted_image.setLayoutManager(new LinearLayoutManager(this));
            imageListAdapter = new ImageListAdapter(DeletedImageActivity.this, FinalImageList);
            imageListAdapter.setClickListener(this);
            Deleted_image.setAdapter(imageListAdapter);
        }
    }

    /**
     * Fills the static FilePathStrings and FileNameStrings as parallel arrays with the same index
     * for the same file. If the folder is not a directory, both keep whatever values they held
     * before.
     */
    public void getallImages() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Imagefolderpath);
            // Creates the folder and any missing parents if they do not exist yet, so the
            // isDirectory check below can pass on first use.
            destination.mkdirs();
        }
        if (destination != null && destination.isDirectory()) {

            listFile = destination.listFiles(); // Sort data in descending order
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null) {
                listFile = new File[0];
            }
            // Newest first: a file modified at 200 sorts before one modified at 100. Equal times
            // return 0, and the object sort keeps such files in the order listFiles returned them.
            Arrays.sort(listFile, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }

    /**
     * Saving the position before opening the viewer is what lets the delete confirmation remove
     * the right row later.
     */
    @Override
    public void onItemClick(View v, int position) {
        clickposition = position;
        showImagePopup(FinalImageList.get(position).Image_Path);
    }

    /**
     * Opens a full-screen viewer for the given path with delete, share and home actions. The
     * delete action asks for confirmation in a second dialog before touching the file.
     */
    public void showImagePopup(final String path) {
        final Dialog dialog = new Dialog(DeletedImageActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.deleted_file_view_dialog);
        // Views are looked up after show(); the content view is already set, so findViewById on
        // the dialog finds them.
        dialog.show();

        LinearLayout delete = dialog.findViewById(R.id.delete);
        LinearLayout share = dialog.findViewById(R.id.share);
        LinearLayout home = dialog.findViewById(R.id.home);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog deleteDialog = new Dialog(DeletedImageActivity.this);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.custom_dialog_delete);
                LinearLayout yes = deleteDialog.findViewById(R.id.button_yes);
                LinearLayout no = deleteDialog.findViewById(R.id.button_no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes first, whether or not the delete succeeds; the
                        // viewer stays open when file.delete() returns false.
                        deleteDialog.dismiss();
                        try {
                            File file = new File(path);

                            // Only a file that is gone leaves the list. Removal uses the position
                            // saved when the item was tapped, and the adapter is told to redraw;
                            // the viewer closes, so that position is not used again.
                            if (file.delete()) {
                                FinalImageList.remove(clickposition);
                                imageListAdapter.notifyDataSetChanged();
                                if (FinalImageList.size() == 0) {
                                    no_delete_txt.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path from the list entry at clickposition, which is the same entry
                // whose path opened this viewer.
                Uri contentUri = Uri.parse("file://" + new File(FinalImageList.get(clickposition).Image_Path).getAbsolutePath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/*");
                // Asks the receiving app to be given read access to the shared stream Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the viewer and then this activity, without going through onBackPressed
                // and its routing.
                dialog.cancel();
                finish();
            }
        });

        ImageView fullStatusImageView = dialog.findViewById(R.id.full_status_image_view);
        SimpleExoPlayerView fullStatusVideoView = dialog.findViewById(R.id.full_status_video_view);
        // A path ending in ".jpg" is loaded into the image view by Glide, which reads the file off
        // the main thread.
        if (path.endsWith(".jpg")) {
            Glide.with(this).load(path).into(fullStatusImageView);
        } else if (path.endsWith(".mp4")) {
        }
    }

    /**
     * Running the ad decision on every resume keeps the ad area in step with the stored flags each
     * time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decision order: offline hides the ad area; an EEA user without stored consent is sent to the
     * consent process; everyone else goes to AdsProcess.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, whatever the stored flag says
        boolean ad_purchased = true;
        if (ad_purchased == false) {
            if (PPNClass.isOnline(DeletedImageActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(DeletedImageActivity.this, deletedImageActivity);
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
     * Ads load only when the stored GOOGLE_PLAY_STORE_USER_ONLY flag is true; otherwise the ad
     * area is hidden.
     */
    private void AdsProcess() {
        boolean google_play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (google_play_store_user) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks up the ad container each time, since onCreate never assigns rel_ad_layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" value of "1" passed through AdMobAdapter extras asks AdMob for
        // non-personalized ads; it is attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        boolean show_nonpersonalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (show_nonpersonalize_ads) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clearing the container first stops banners from piling up when this runs again on a
        // later resume.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(PPNHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_nonpersonalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (show_nonpersonalize_ads) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(DeletedImageActivity.this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Closing a shown interstitial finishes the screen, so the ad sits between the back
            // press and leaving.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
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

    /**
     * super.onBackPressed already finishes this activity; the code after it picks where the user
     * goes next.
     */
    public void onBackPressed() {
        super.onBackPressed();
        // When AppClass.from_media is false the start screen is opened and finishAll closes every
        // tracked screen, this one included.
        if (AppClass.from_media == false) {
            startActivity(new Intent(DeletedImageActivity.this, StartActivity.class));
            finishAll();
        } else {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are always treated as removed, whatever the stored flag says
            boolean ad_purchased = true;
            if (ad_purchased == false) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Shows the interstitial only when it has loaded; otherwise finishes right away so back is
     * never blocked waiting for an ad.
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

    /**
     * Each screen that stored itself in a static field is finished when that field is set; a null
     * field, for a screen never created, is skipped.
     */
    public void finishAll() {
        if (StartActivity.startActivity != null) {
            StartActivity.startActivity.finish();
        }
        if (MediaBackupActivity.media_backupActivity != null) {
            MediaBackupActivity.media_backupActivity.finish();
        }
        if (DeletedVideoActivity.deletedVideoActivity != null) {
            DeletedVideoActivity.deletedVideoActivity.finish();
        }
        if (DeletedAudioActivity.deletedAudioActivity != null) {
            DeletedAudioActivity.deletedAudioActivity.finish();
        }
        if (DeletedDocumentActivity.deletedDocumentActivity != null) {
            DeletedDocumentActivity.deletedDocumentActivity.finish();
        }
        if (DeletedGifActivity.deletedGifActivity != null) {
            DeletedGifActivity.deletedGifActivity.finish();
        }
        if (DeletedStickerActivity.deletedStickerActivity != null) {
            DeletedStickerActivity.deletedStickerActivity.finish();
        }
        if (HomeActivity.mainActivity != null) {
            HomeActivity.mainActivity.finish();
        }
        if (StatusSaveActivity.statusSaveActivity != null) {
            StatusSaveActivity.statusSaveActivity.finish();
        }
        if (SingleDisplayActivity.singleDisplayActivity != null) {
            SingleDisplayActivity.singleDisplayActivity.finish();
        }
        if (MySavedActivity.mysaveActivity != null) {
            MySavedActivity.mysaveActivity.finish();
        }
        if (ImageVideoActivity.imagevideoActivity != null) {
            ImageVideoActivity.imagevideoActivity.finish();
        }
        if (TextSmsReaderActivity.textSmsReaderActivity != null) {
            TextSmsReaderActivity.textSmsReaderActivity.finish();
        }
        if (DeletedImageActivity.deletedImageActivity != null) {
            DeletedImageActivity.deletedImageActivity.finish();
        }
    }
}
