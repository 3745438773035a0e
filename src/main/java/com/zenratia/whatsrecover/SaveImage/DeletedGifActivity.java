/*
 * Lists the files in a GIF folder on external storage, keeps those whose file name matches a "gif"
 * row from DBHelper, and shows them newest first in a RecyclerView through GifListAdapter.
 * onCreate reads the database rows, calls getallGifs to fill the static path arrays, then joins
 * the two by file name into FinalGifList, which the adapter and the click handlers both index by
 * position. A tap opens a full-screen dialog that can delete, share or play the file; a confirmed
 * delete removes the row at clickposition. Back either restarts at StartActivity after finishing
 * the statically tracked activities or just finishes, depending on AppClass.from_media.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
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
 * Registered as the adapter's click listener in onCreate, so onItemClick receives the tapped row's
 * position in FinalGifList.
 */
public class DeletedGifActivity extends AppCompatActivity implements GifListAdapter.ItemClickListener
{
    RelativeLayout back_btn, rel_ad_layout;

    /**
     * Static, and set only when external storage is mounted, so an unmounted call keeps whatever
     * an earlier call left here, or null.
     */
    static File destination;
    /**
     * Absolute paths of the folder's entries, newest first; it starts empty so the join in
     * onCreate is skipped when nothing was listed.
     */
    public static String[] FilePathStrings = new String[0];
    /**
     * Entry names kept parallel to FilePathStrings, index for index.
     */
    public static ArrayList<String> FileNameStrings = new ArrayList<>();

    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    /**
     * Static handle to the live instance, set in onCreate; finishAll here and in other activities
     * closes it through this reference, and the consent call passes it on.
     */
    public static DeletedGifActivity deletedGifActivity;
    RecyclerView Deleted_Gif;
    GifListAdapter giflistadapter;
    TextView no_delete_txt;
    DBHelper db;
    /**
     * Rows returned by DBHelper for type "gif"; only their titles are matched against file names,
     * the other fields are copied into the joined items.
     */
    public ArrayList<ImageListClass>TextGifList = new ArrayList<>();
    /**
     * Joined result shown by the adapter; positions in this list are the positions the click
     * callback and the dialog handlers use.
     */
    public ArrayList<ImageListClass>FinalGifList = new ArrayList<>();
    public static File[] listFile = {};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_gif);
        // Assigned first so other activities can reach this instance as soon as it exists.
        deletedGifActivity = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Deleted_Gif = findViewById(R.id.Deleted_Gif);
        no_delete_txt = findViewById(R.id.no_delete_txt);

        db = new DBHelper(getApplicationContext());
        TextGifList.clear();
        // The cast assumes getImageList hands back an ArrayList; the "gif" argument selects which
        // rows come back.
        TextGifList = (ArrayList<ImageListClass>) db.getImageList("gif");

        back_btn = findViewById(R.id.back_btn);
        // The back button shrinks on press (50 ms push, 125 ms release) and routes to
        // onBackPressed, so it navigates exactly like the system back key.
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10f)
                .setDurationPush(50).setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        onBackPressed();
                    }
                });

        // Must run before the join below, because it refills FilePathStrings.
        getallGifs();

        FinalGifList.clear();
        // Joins files to rows by bare file name, files outer so the result keeps the newest-first
        // order; for files a.gif and b.gif and one row titled b.gif, only one item is built, with
        // b.gif's path and the row's id, date and time.
        if(FilePathStrings.length != 0)
        {
            for(int i=0; i<FilePathStrings.length; i++)
            {
                for(int j=0; j<TextGifList.size(); j++)
                {
                    String path = FilePathStrings[i];
                    String[] segments = path.split("/");
                    // The last segment after splitting on "/" is the file name, for example
                    // "x.gif" from "/storage/folder/x.gif".
                    String fileName = segments[segments.length-1];

                    if(fileName.equals(TextGifList.get(j).Image_Title))
                    {
                        ImageListClass item = new ImageListClass();
                        item.Image_row_id = TextGifList.get(j).Image_row_id;
                        item.Image_Title = TextGifList.get(j).Image_Title;
                        item.Image_Path = FilePathStrings[i];
                        item.Image_Date = TextGifList.get(j).Image_Date;
                        item.Image_time = TextGifList.get(j).Image_time;
                        FinalGifList.add(item);
                        // stop at the first matching database entry
                        j=TextGifList.size();
                    }
                }
            }
        }

        // With no matches the empty-state text is shown and no adapter is attached, so the list
        // stays blank.
        if(FinalGifList.size() == 0)
        {
            no_delete_txt.setVisibility(View.VISIBLE);
        }
        else
        {
            no_delete_txt.setVisibility(View.GONE);

            Deleted_Gif = findViewById(R.id.Deleted_Gif);
            Deleted_Gif.setLayoutManager(new LinearLayoutManager(DeletedGifActivity.this));
            giflistadapter = new GifListAdapter(DeletedGifActivity.this, FinalGifList);
            // Without this the adapter has no listener and taps open nothing.
            giflistadapter.setClickListener(this);
            Deleted_Gif.setAdapter(giflistadapter);
        }
    }

    /**
     * Lists the folder's entries, sorts them by modification time and copies their paths and names
     * into the static arrays; listFiles returns subfolders as well as files.
     */
    public void getallGifs()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.giffolderpath);
            // The result of mkdirs is ignored; a folder it has just created lists as empty.
            destination.mkdirs();
        }

        if (destination != null && destination.isDirectory())
        {
            listFile = destination.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null)
            {
                listFile = new File[0];
            }
            // newest files first
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) {

                        return -1;
                    } else if (file1.lastModified() < file2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            // Both are rebuilt at the listing's length, so an empty folder leaves them empty and
            // the join finds nothing.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++)
            {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }

    public void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so the ad area is decided again each time.
        AdMobConsent();
    }

    /**
     * With the branch below disabled, each call ends in HideViews and the ad layout is taken out
     * of view.
     */
    private void AdMobConsent()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are switched off: the stored flag is read but not honoured
        if(false)
        {
            if(PPNClass.isOnline(this))
            {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(isEEAUser)
                {
                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isConsentSet)
                    {
                        AdsProcess();
                    }
                    else
                    {
                        PPNClass.DoConsentProcess(this, deletedGifActivity);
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

    /**
     * Loads banner and interstitial only when the GOOGLE_PLAY_STORE_USER_ONLY flag is stored as
     * true; otherwise the ad area is hidden.
     */
    private void AdsProcess()
    {
        boolean Show_Google_Play_Services_Ads = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (Show_Google_Play_Services_Ads)
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        // Looked up here each time because rel_ad_layout is not assigned anywhere earlier on this
        // path.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads; the bundle is attached
        // only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        boolean Show_Non_Personalized_Ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (Show_Non_Personalized_Ads)
        {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clearing first stops repeated resumes from stacking one banner on top of another.
        rel_ad_layout.removeAllViews();
        AdView ad_view = new AdView(this);
        ad_view.setAdSize(AdSize.SMART_BANNER);
        ad_view.setAdUnitId(PPNHelper.ad_mob_banner_id);
        ad_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_view);
    }

    private void LoadAdMobInterstitialAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean Show_Non_Personalized_Ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (Show_Non_Personalized_Ads)
            {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // A new interstitial replaces the previous one on each call.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {

                }

                @Override
                public void onAdFailedToLoad(int i)
                {

                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    // Closing the interstitial finishes the activity, the same end BackScreen
                    // gives when no ad is shown.
                    BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            // Any failure here is only logged; ad_mob_interstitial may then still be null, which
            // ShowInterstitialAd handles.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, and the branch below then decides where the user
        // lands.
        super.onBackPressed();
        if(!AppClass.from_media)
        {
            // When not opened from the media screen, a fresh StartActivity is launched and every
            // tracked activity, this one included, is finished.
            startActivity(new Intent(this, StartActivity.class));
            finishAll();
        }
        else
        {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are switched off: the stored flag is read but not honoured
            if(false)
            {
                ShowInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
    }

    /**
     * Falls back to BackScreen when the ad was never created or has not loaded, so back always
     * leaves the screen.
     */
    private void ShowInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            if (ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void BackScreen()
    {
        finish();
    }

    /**
     * Each static reference is checked for null before finishing; the list ends with this
     * activity's own reference.
     */
    public void finishAll()
    {
        if( StartActivity.startActivity != null){
            StartActivity.startActivity.finish();
        }
        if(MediaBackupActivity.media_backupActivity != null){
            MediaBackupActivity.media_backupActivity.finish();
        }
        if(DeletedVideoActivity.deletedVideoActivity != null){
            DeletedVideoActivity.deletedVideoActivity.finish();
        }
        if(DeletedAudioActivity.deletedAudioActivity != null){
            DeletedAudioActivity.deletedAudioActivity.finish();
        }
        if(DeletedDocumentActivity.deletedDocumentActivity != null){
            DeletedDocumentActivity.deletedDocumentActivity.finish();
        }
        if(DeletedStickerActivity.deletedStickerActivity != null){
            DeletedStickerActivity.deletedStickerActivity.finish();
        }
        if(HomeActivity.mainActivity != null){
            HomeActivity.mainActivity.finish();
        }
        if(StatusSaveActivity.statusSaveActivity !=null){
            StatusSaveActivity.statusSaveActivity.finish();
        }
        if(SingleDisplayActivity.singleDisplayActivity !=null){
            SingleDisplayActivity.singleDisplayActivity.finish();
        }
        if(MySavedActivity.mysaveActivity !=null){
            MySavedActivity.mysaveActivity.finish();
        }
        if(ImageVideoActivity.imagevideoActivity !=null){
            ImageVideoActivity.imagevideoActivity.finish();
        }
        if(TextSmsReaderActivity.textSmsReaderActivity !=null){
            TextSmsReaderActivity.textSmsReaderActivity.finish();
        }
        if(DeletedImageActivity.deletedImageActivity !=null){
            DeletedImageActivity.deletedImageActivity.finish();
        }
        if(DeletedGifActivity.deletedGifActivity !=null){
            DeletedGifActivity.deletedGifActivity.finish();
        }
    }

    /**
     * Shared by the dialog handlers; each tap overwrites it, and delete and share read it when
     * their buttons are pressed.
     */
    int clickposition;
    @Override
    public void onItemClick(View view, int position)
    {
        clickposition = position;
        // The path is read at tap time and handed to the popup, which keeps using it for delete
        // and playback.
        final String s = FinalGifList.get(position).Image_Path;
        showImagePopup(s);
    }

    public void showImagePopup(final String path)
    {
        // Full-screen theme with a transparent background, so the dialog's layout fills the
        // screen.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.deleted_file_view_dialog);
        dialog.show();
        LinearLayout delete = dialog.findViewById(R.id.delete);
        LinearLayout share = dialog.findViewById(R.id.share);
        LinearLayout home = dialog.findViewById(R.id.home);

        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A second, smaller dialog asks for confirmation over the viewer; only its yes
                // button deletes.
                final Dialog deleteDialog = new Dialog(DeletedGifActivity.this);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.custom_dialog_delete);
                LinearLayout yes = deleteDialog.findViewById(R.id.button_yes);
                LinearLayout no = deleteDialog.findViewById(R.id.button_no);
                yes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        deleteDialog.dismiss();
                        try
                        {
                            // The file comes from the path captured when the popup opened, while
                            // the list row removed below comes from clickposition.
                            File file = new File(path);

                            // Once the file is deleted, removes the entry at the clicked position
                            // from the backing list, redraws the list and closes the viewer, so
                            // that position is not used again.
                            if (file.delete())
                            {
                                FinalGifList.remove(clickposition);
                                giflistadapter.notifyDataSetChanged();

                                if(FinalGifList.size() == 0)
                                {
                                    no_delete_txt.setVisibility(View.VISIBLE);
                                }
                                // A failed delete skips all of this: the list is unchanged and the
                                // viewer stays open.
                                dialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                no.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        deleteDialog.dismiss();
                    }
                });

                deleteDialog.show();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse("file://" + new File(FinalGifList.get(clickposition).Image_Path).getAbsolutePath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also triggers the dismiss listener, so a playing video is released
                // before the activity finishes.
                dialog.cancel();
                finish();
            }
        });

        ImageView image = dialog.findViewById(R.id.full_status_image_view);
        SimpleExoPlayerView video = dialog.findViewById(R.id.full_status_video_view);

        // The viewer is chosen by file ending only; any other ending loads nothing into either
        // view.
        boolean isImg = path.endsWith(".jpg");
        boolean isVideo = path.endsWith(".mp4");

        if (isImg)
        {
            Glide.with(DeletedGifActivity.this).load(path).into(image);
        }
        else if (isVideo)
        {
            image.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);

            // The bare path is parsed without a scheme and passed to the extractor source below.
            Uri sourceUri = Uri.parse(path);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            LoadControl loadControl = new DefaultLoadControl();
            // A new player is created for each dialog opened on a video, and the dismiss listener
            // below is its only release.
            final SimpleExoPlayer tPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
            video.setUseController(true);
            video.requestFocus();
            video.setPlayer(tPlayer);
            BandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter1);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The two nulls leave out the event handler and listener, so load errors raise no
            // callback here.
            MediaSource videoSource = new ExtractorMediaSource(sourceUri, dataSourceFactory, extractorsFactory, null, null);
            tPlayer.prepare(videoSource);
            tPlayer.setPlayWhenReady(true);

            // Dismiss fires for home's cancel, for the back key and for the dismiss after a
            // delete, so each way out frees the player.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    tPlayer.release();
                }
            });
        }
    }
}
