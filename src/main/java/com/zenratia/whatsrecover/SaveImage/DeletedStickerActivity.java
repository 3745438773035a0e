/*
 * Lists sticker files from the sticker folder on external storage that also have a matching
 * sticker record in the app database, and lets the user view, delete or share each one. onCreate
 * reads the database records and calls getallStickers to fill the static path arrays, newest
 * first. It then joins records and files by file name into FinalStickerList, which backs the
 * RecyclerView adapter. A row tap stores its index in clickposition and opens a full-screen dialog
 * whose delete and share buttons act on that row. Ad loading is wired through onResume and back
 * handling, but its constant branches only hide the ad area or finish the screen.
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
 * Acts as the adapter's click listener, so onItemClick receives row positions that index
 * FinalStickerList directly.
 */
public class DeletedStickerActivity extends AppCompatActivity implements StickerListAdapter.ItemClickListener {

    /**
     * Every sticker record from the database, before it is checked against the files on disk.
     */
    public ArrayList<ImageListClass> TextStickerList = new ArrayList<>();
    /**
     * Records whose title matches a file in the sticker folder, in the folder's newest-first
     * order, each carrying the file's absolute path; adapter positions and clickposition index
     * into this list.
     */
    public ArrayList<ImageListClass> FinalStickerList = new ArrayList<>();

    DBHelper db;
    static File destination;
    /**
     * Static, so these keep what the last getallStickers call stored; if the folder is not a
     * directory on a later call, the earlier values stay in place.
     */
    public static File[] listFile = {};
    public static String[] FilePathStrings = new String[0];
    public static ArrayList<String> FileNameStrings = new ArrayList<>();

    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    /**
     * Row index of the last tap, set in onItemClick and read later by the delete and share buttons
     * of the dialog that tap opened.
     */
    int clickposition;
    /**
     * Set in onCreate so finishAll and the consent flow can reach this instance from static code.
     */
    public static DeletedStickerActivity deletedStickerActivity;
    RelativeLayout back_btn, rel_ad_layout;
    RecyclerView Deleted_Sticker;
    TextView no_delete_txt;

    StickerListAdapter stickerlistadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_sticker);

        deletedStickerActivity = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Deleted_Sticker = findViewById(R.id.Deleted_Sticker);
        no_delete_txt = findViewById(R.id.no_delete_txt);

        db = new DBHelper(getApplicationContext());
        TextStickerList.clear();
        // Returns the records stored under the sticker type; the join below treats each
        // Image_Title as a file name.
        TextStickerList = (ArrayList<ImageListClass>) db.getImageList("sticker");

        back_btn = findViewById(R.id.back_btn);
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10.0f)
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

        /* Call Sticker Files Code */
        getallStickers();

        /* Intialize new list and populate that list */
        FinalStickerList.clear();
        // For each file, newest first, the inner loop scans the records for one whose Image_Title
        // equals the file name. On the first match it copies the record's id, title, date and time
        // together with the file's path, then sets j to the size to end the scan. So one file
        // yields at most one entry, and a duplicate title later in the records is ignored. Files
        // without a record and records without a file are left out. Example: files b.webp (newer)
        // and a.webp, with records a.webp and c.webp, give one entry, a.webp.
        if (FilePathStrings.length != 0) {
            for (int i = 0; i < FilePathStrings.length; i++) {
                for (int j = 0; j < TextStickerList.size(); j++) {
                    String path = FilePathStrings[i];
                    // Splitting on the slash leaves the bare file name as the last segment, e.g.
                    // /x/Stickers/a.webp gives a.webp.
                    String[] segments = path.split("/");
                    String fileName = segments[segments.length - 1];

                    if (fileName.equals(TextStickerList.get(j).Image_Title)) {
                        ImageListClass imageListClass = new ImageListClass();
                        imageListClass.Image_row_id = TextStickerList.get(j).Image_row_id;
                        imageListClass.Image_Title = TextStickerList.get(j).Image_Title;
                        imageListClass.Image_Path = path;
                        imageListClass.Image_Date = TextStickerList.get(j).Image_Date;
                        imageListClass.Image_time = TextStickerList.get(j).Image_time;
                        FinalStickerList.add(imageListClass);
                        j = TextStickerList.size();
                    }
                }
            }
        }


        /* Image Load */
        if (FinalStickerList.size() == 0) {
            // With no matches the adapter is never created, so stickerlistadapter stays null and
            // only the empty message shows.
            no_delete_txt.setVisibility(View.VISIBLE);
        } else {
            no_delete_txt.setVisibility(View.GONE);

            Deleted_Sticker = findViewById(R.id.Deleted_Sticker);
            LinearLayoutManager linearlayout = new LinearLayoutManager(this);
            Deleted_Sticker.setLayoutManager(linearlayout);
            // The adapter is given FinalStickerList itself, so removals made in the delete handler
            // appear after notifyDataSetChanged.
            stickerlistadapter = new StickerListAdapter(this, FinalStickerList);
            stickerlistadapter.setClickListener(this);
            Deleted_Sticker.setAdapter(stickerlistadapter);
        }

    }

    /* Get All WhatsApp Sticker Files Code Start */
    public void getallStickers() {

        // The folder is created if missing, but only when external storage is mounted; otherwise
        // destination keeps any value from an earlier call, or stays null on the first.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.stickerfolderpath);
            destination.mkdirs();
        }

        if (destination != null && destination.isDirectory()) {
            listFile = destination.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null) {
                listFile = new File[0];
            }
            // Orders by last-modified time, larger first, so the newest file ends up at index 0;
            // equal times compare as 0.
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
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

            // Both outputs are rebuilt at the folder's current size, so an empty folder leaves
            // them empty and the join in onCreate adds nothing.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<String>(listFile.length);
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        clickposition = position;
        // Passes the tapped row's path to the viewer; its delete button uses this path, while
        // share re-reads the same row through clickposition.
        showImagePopup(FinalStickerList.get(position).Image_Path);

    }

    public void showImagePopup(final String path) {

        // Full-screen dialog with a transparent window background that shows the sticker over the
        // whole screen, with delete, share and home actions.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.deleted_file_view_dialog);
        dialog.show();

        LinearLayout delete = dialog.findViewById(R.id.delete);
        LinearLayout share = dialog.findViewById(R.id.share);
        LinearLayout home = dialog.findViewById(R.id.home);

        final Dialog viewer = dialog;
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This confirm dialog shadows the viewer dialog, reached here as viewer: No closes
                // only the confirmation, Yes closes the viewer too once the file is deleted.
                final Dialog dialog = new Dialog(DeletedStickerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_delete);

                LinearLayout yes = dialog.findViewById(R.id.button_yes);
                LinearLayout no = dialog.findViewById(R.id.button_no);


                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        try {
                            File file = new File(path);
                            // Once the file is gone, removes by the index saved at click time,
                            // which the adapter is then told to redraw.
                            if (file.delete()) {
                                FinalStickerList.remove(clickposition);
                                // The adapter exists here, because a row can only be tapped after
                                // onCreate has set it.
                                stickerlistadapter.notifyDataSetChanged();

                                if (FinalStickerList.size() == 0) {
                                    no_delete_txt.setVisibility(View.VISIBLE);
                                }
                                viewer.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File imgFile = new File(FinalStickerList.get(clickposition).Image_Path);
                Uri uriForFile = Uri.parse("file://" + imgFile.getAbsolutePath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the viewer and finishes this activity, returning to whatever screen lies
                // below it.
                dialog.cancel();
                finish();
            }
        });

        ImageView main_image_view = dialog.findViewById(R.id.full_status_image_view);
        SimpleExoPlayerView main_video_view = dialog.findViewById(R.id.full_status_video_view);

        // Only paths ending in .jpg or containing .webp are loaded, both the same way; any other
        // file leaves the image view empty.
        if (path.endsWith(".jpg")) {
            Glide.with(this).load(path).into(main_image_view);
        } else if (path.contains(".webp")) {
            Glide.with(this).load(path).into(main_image_view);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; given the constant branch in AdMobConsent, each call ends in
        // HideViews.
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always turned off
        if (false) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, deletedStickerActivity);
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
     * Loads ads only when the GOOGLE_PLAY_STORE_USER_ONLY flag is saved as true; otherwise it
     * hides the ad area.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks the layout up each time, since onCreate never sets rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        //Show Ads
        Bundle extras = new Bundle();
        // The npa extra set to 1 asks AdMob for non-personalized ads; the bundle is attached only
        // when the SHOW_NON_PERSONALIZE_ADS flag is saved as true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clears the container first, so a repeat call replaces the banner instead of adding a
        // second one.
        rel_ad_layout.removeAllViews();
        AdView ad_mob_banner = new AdView(this);
        ad_mob_banner.setAdSize(AdSize.SMART_BANNER);
        ad_mob_banner.setAdUnitId(PPNHelper.ad_mob_banner_id);
        ad_mob_banner.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_mob_banner);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes this activity through BackScreen, so the ad
            // appears on the way out. After a failed load the ad is not loaded, and
            // ShowInterstitialAd then finishes without it.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the branch below then decides what happens next.
        super.onBackPressed();

        // When AppClass.from_media is false, StartActivity is launched and finishAll closes each
        // activity it tracks, this one included.
        if (!AppClass.from_media) {
            startActivity(new Intent(this, StartActivity.class));
            finishAll();
        } else {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are always turned off
            if (false) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Shows the interstitial only if it exists and has loaded; in both other cases it finishes
     * directly, so back never waits on an ad.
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
     * Finishes each activity whose static reference is not null, in the order listed, ending with
     * this one.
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

        if (DeletedGifActivity.deletedGifActivity != null) {
            DeletedGifActivity.deletedGifActivity.finish();
        }

        if (DeletedStickerActivity.deletedStickerActivity != null) {
            DeletedStickerActivity.deletedStickerActivity.finish();
        }
    }

}
