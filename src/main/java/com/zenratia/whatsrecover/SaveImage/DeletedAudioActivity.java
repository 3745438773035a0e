/*
 * Lists backed-up audio files that have a database row of the "audio" type and a matching file in
 * the audio backup folder on external storage, and plays, shares or deletes the one tapped.
 * onCreate reads the database rows, getallAudios scans the folder into static arrays sorted newest
 * first, and the two are joined by file name into FinalAudioList, which backs the adapter. Tapping
 * a row stores its index in clickposition and opens a full-screen player dialog; audioPath,
 * mediaPlayer, seekBar and the time labels then belong to that dialog. A runnable on threadHandler
 * refreshes the seek bar every 50 ms until the dialog is dismissed.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import java.util.concurrent.TimeUnit;

public class DeletedAudioActivity extends AppCompatActivity implements AudioListAdapter.ItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static handle to the running instance, set in onCreate, so finishAll and the consent call in
     * AdMobConsent can reach this activity without a context being passed around.
     */
    public static DeletedAudioActivity deletedAudioActivity;
    RecyclerView Deleted_Audio;
    static TextView no_delete_txt;
    AudioListAdapter audiolistadapter;
    static File destination;
    /**
     * Starts as an empty array so that a scan finding no readable folder still leaves a valid
     * value; getallAudios replaces it together with the two path and name lists below.
     */
    public static File[] listFile = new File[0];
    public static String[] FilePathStrings = new String[0];
    public static ArrayList<String> FileNameStrings = new ArrayList<>(); //Create ArrayList variable
    /**
     * Database rows of the "audio" type, used only as the right-hand side of the name join in
     * onCreate.
     */
    public ArrayList<ImageListClass> TextAudioList = new ArrayList<ImageListClass>();
    /**
     * Rows whose title matched a file in the backup folder; this exact list is handed to the
     * adapter, so an index here and a RecyclerView position always point at the same entry.
     */
    public ArrayList<ImageListClass> FinalAudioList = new ArrayList<ImageListClass>();
    DBHelper db;
    RelativeLayout back_btn;
    /**
     * Created anew for each player dialog and released when that dialog closes; the field is not
     * cleared afterwards, and onBackPressed branches on whether it is null.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private TextView textCurrentPosition, textMaxTime;
    Animation push_animation;
    private Handler threadHandler = new Handler();
    File audio_path;
    ImageView img_play,img_pause;
    TextView tvVideoName,tvAudioSize;
    String audioPath;
    private long mOriginSizeFile;

    /**
     * Adapter position of the last tapped row, read later by the delete handler in the player
     * dialog.
     */
    int clickposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_audio);
        deletedAudioActivity = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        Deleted_Audio = findViewById(R.id.Deleted_Audio);
        no_delete_txt = findViewById(R.id.no_delete_txt);


        db = new DBHelper(getApplicationContext());
        TextAudioList.clear();
        TextAudioList = (ArrayList<ImageListClass>) db.getImageList("audio");


        back_btn = findViewById(R.id.back_btn);

        // Press-down scale animation on the back button; the click then goes through
        // onBackPressed, which handles both the player and the navigation.
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });


        // Must run before the join so the static FilePathStrings holds this folder's current
        // contents instead of values left from an earlier scan.
        getallAudios();

        FinalAudioList.clear();


        // Join of folder files against database rows. Example: for "/sdcard/Backup/voice_1.opus"
        // the last "/" segment is "voice_1.opus", and a row is kept only if its Image_Title equals
        // that name exactly.
        if(FilePathStrings.length != 0) {
            for(int i=0;i<FilePathStrings.length;i++)
            {
                for(int db_count = 0; db_count<TextAudioList.size();db_count++)
                {
                    String filename = FilePathStrings[i];
                    String[] segments = filename.split("/");
                    int j = segments.length - 1;

                    if (segments[j].equals(TextAudioList.get(db_count).Image_Title)) {
                        ImageListClass itemlist = new ImageListClass();
                        itemlist.Image_row_id = TextAudioList.get(db_count).Image_row_id;
                        itemlist.Image_Title = TextAudioList.get(db_count).Image_Title;
                        // The path comes from the disk scan, not from the database row, so
                        // playback and deletion use the file actually found.
                        itemlist.Image_Path = FilePathStrings[i];
                        itemlist.Image_Date = TextAudioList.get(db_count).Image_Date;
                        itemlist.Image_time = TextAudioList.get(db_count).Image_time;
                        FinalAudioList.add(itemlist);
                        // Setting db_count to the size ends the inner loop, so each file takes
                        // only the first row with its name. Files without a row are left out, and
                        // the outer loop keeps the newest-first order of the scan.
                        db_count = TextAudioList.size();
                    }
                }
            }

        }

        // With no matches the empty message is shown and no adapter is created, so
        // audiolistadapter stays null.
        if(FinalAudioList.size() == 0)
        {
            no_delete_txt.setVisibility(View.VISIBLE);
        }
        else {
            no_delete_txt.setVisibility(View.GONE);

            Deleted_Audio = findViewById(R.id.Deleted_Audio);
            Deleted_Audio.setLayoutManager(new LinearLayoutManager(this));
            audiolistadapter = new AudioListAdapter(this, FinalAudioList);
            audiolistadapter.setClickListener(this);
            Deleted_Audio.setAdapter(audiolistadapter);
        }



    }

    public void playaudiofile(String file) {

        // Full-screen dialog hosting the player controls plus delete and share buttons; one is
        // built per tap.
        final Dialog playerDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //Make the background of the dialog transparent
        playerDialog.setContentView(R.layout.audio_zoomdialog);
        playerDialog.show();

        // Kept in a field so the delete, share and title code all act on the file of the dialog
        // opened last.
        audioPath = file;

        img_play = playerDialog.findViewById(R.id.img_play);
        img_pause = playerDialog.findViewById(R.id.img_pause);
        RelativeLayout backward = playerDialog.findViewById(R.id.backward);
        RelativeLayout forward = playerDialog.findViewById(R.id.forward);
        LinearLayout delete = playerDialog.findViewById(R.id.delete);
        LinearLayout share = playerDialog.findViewById(R.id.share);


        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRewind(v);
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFastForward(v);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second, small dialog asks for confirmation; nothing is deleted when "no" is
                // pressed.
                final Dialog deleteDialog = new Dialog(DeletedAudioActivity.this);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.custom_dialog_delete);
                LinearLayout button_yes = deleteDialog.findViewById(R.id.button_yes);
                LinearLayout button_no = deleteDialog.findViewById(R.id.button_no);
                button_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();

                        try {

                            File file = new File(audioPath);
                            // clickposition was set in onItemClick. Removing by that index keeps
                            // the list and the adapter rows in step. The row is removed only when
                            // the file is gone, and the player closes with it, so its index is
                            // never used again.
                            if (file.delete()) {
                                FinalAudioList.remove(clickposition);
                                if (audiolistadapter != null) {
                                    audiolistadapter.notifyDataSetChanged();
                                }

                                if(FinalAudioList.size() == 0)
                                {
                                    // After the last row is removed the empty message returns; the
                                    // adapter stays attached with an empty list.
                                    no_delete_txt.setVisibility(View.VISIBLE);
                                }
                                playerDialog.dismiss();
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }





                    }
                });

                button_no.setOnClickListener(new View.OnClickListener() {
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
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Audio Maker");
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(audioPath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(shareIntent, "Where to Share?"));
            }
        });

        tvVideoName = playerDialog.findViewById(R.id.tvVideoName);
        tvAudioSize = playerDialog.findViewById(R.id.tvAudioSize);
        textCurrentPosition = playerDialog.findViewById(R.id.textView_currentPosion);
        textMaxTime = playerDialog.findViewById(R.id.textView_maxTime);
        seekBar = playerDialog.findViewById(R.id.seekBar);

        img_play.setVisibility(View.VISIBLE);
        img_pause.setVisibility(View.INVISIBLE);


        // Only onStopTrackingTouch acts, so dragging the thumb seeks once, when the finger lifts.
        // The player built below is prepared but not started; playback begins in doStart.
        seekBar.setOnSeekBarChangeListener(this);

        // mediaPlayer def sound
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        // Closing the player stops the seek bar updates and frees this file's player.
        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops every pending UpdateSeekBarThread post for this handler, ending the
                // refresh loop before the player is released.
                threadHandler.removeCallbacksAndMessages(null);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        });



        audio_path = new File(audioPath);
        if (audio_path.exists()) {
            // Title shows the file name up to the first underscore: "voice_1.opus" becomes
            // "voice"; a name without an underscore is shown whole.
            String arr[] = audio_path.getName().split("_", 2);
            String firstWord = arr[0];

            tvVideoName.setText(firstWord);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress values are milliseconds because doStart sets the bar's max to the duration, so
        // the progress maps straight to a seek position.
        mediaPlayer.seekTo(seekBar.getProgress());
    }

    public void doStart(View view) {

        int duration = mediaPlayer.getDuration();

        int currentPosition = mediaPlayer.getCurrentPosition();

        // A position of 0 means playback has not advanced yet, so the bar's max and the total time
        // label are set then and kept on later starts.
        if(currentPosition == 0){
            seekBar.setMax(duration);

            String maxTimeString = millisecondsToString(duration);
            textMaxTime.setText(maxTimeString);
        }

        else if(currentPosition == duration){

            // Played to the end: start again from the beginning.
            mediaPlayer.seekTo(0);

        }

        mediaPlayer.start();


        UpdateSeekBarThread updateSeekBarThread = new UpdateSeekBarThread();
        // First refresh runs after 50 ms and then reposts itself. Each call here posts another
        // chain, and all of them stop only when the dialog's dismiss listener clears the handler.
        threadHandler.postDelayed(updateSeekBarThread, 50);

        img_play.setVisibility(View.INVISIBLE);
        img_pause.setVisibility(View.VISIBLE);
    }

    public void doPause(View view) {
        // Refresh posts keep running while paused, so the bar and time label simply keep showing
        // the paused position.
        mediaPlayer.pause();
        img_play.setVisibility(View.VISIBLE);
        img_pause.setVisibility(View.INVISIBLE);
    }
    /**
     * Runs on the main thread through threadHandler, which was created with the activity, so it
     * may touch views directly; it mirrors the player position into the label and the bar.
     */
    class UpdateSeekBarThread implements Runnable {

        @Override
        public void run() {
            int currentPosition = mediaPlayer.getCurrentPosition();

            String currentPositionString = millisecondsToString(currentPosition);
            textCurrentPosition.setText(currentPositionString);

            seekBar.setProgress(currentPosition);

            threadHandler.postDelayed(this, 50);
        }
    }

    /**
     * Whole minutes and the leftover seconds, with no zero padding: 125000 ms gives 2 minutes and
     * 125 % 60 = 5 seconds, shown as "2:5".
     */
    private String millisecondsToString(int time) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time) % 60;
        return minutes + ":" + seconds;
    }

    public void doRewind(View view) {
        int currentPosition = mediaPlayer.getCurrentPosition();

        // 5 seconds (5000 milliseconds)
        final int SUBTRACT_TIME = 5000;

        // Seeks back only if the result stays above 0: at 7000 ms it goes to 2000, but at 3000 ms
        // nothing happens rather than jumping to the start.
        if(currentPosition - SUBTRACT_TIME > 0 ){
            mediaPlayer.seekTo(currentPosition - SUBTRACT_TIME);
        }
    }

    public void doFastForward(View view) {
        int currentPosition = mediaPlayer.getCurrentPosition();

        int duration = mediaPlayer.getDuration();

        // 5 seconds (5000 milliseconds)
        final int ADD_TIME = 5000;

        // Seeks forward only if the result stays before the end: with a 60000 ms track, 50000
        // becomes 55000, but 58000 does not move.
        if(currentPosition + ADD_TIME < duration ){
            mediaPlayer.seekTo(currentPosition + ADD_TIME);
        }
    }

    public void getallAudios(){
        // The folder under external storage is created if missing, so a first run gives an empty
        // list instead of no directory. When storage is not mounted, destination keeps its static
        // value from an earlier scan, or stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Audiofolderpath);
            destination.mkdirs();
        }
        if (destination != null && destination.isDirectory()) {
            listFile =destination.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null) {
                listFile = new File[0];
            }

            // newest files first
            Arrays.sort( listFile, new Comparator<File>()
            {
                // Larger lastModified sorts first, so the newest file lands at index 0; equal
                // times keep no particular order.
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


            // Path and name lists are rebuilt at the scan's length and filled in the same index
            // order, so entry i of each refers to the same file.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {

                // Get the path of the image file
                FilePathStrings[i] = listFile[i].getAbsolutePath();

                // Get the name image file
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recorded before the dialog opens, because the delete handler needs this index to remove
        // the matching list entry.
        clickposition = position;
        playaudiofile(FinalAudioList.get(position).Image_Path);
    }

    //////////////////////////////////ADMOB/////////////////////////////




    Boolean workornot;
    RelativeLayout rel_ad_layout;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest,interstitial_adRequest;

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /************************************   ADMOB  *******************************************/

    private void AdMobConsent() {
        // The stored REMOVE_ADS value is read but not used; with the constant false condition
        // below, every resume ends in HideViews.
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are never shown in this build
        if (false) {
            if (PPNClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //EEA User
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this,deletedAudioActivity);
                    }
                } else {
                    // Non EEA User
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

    private void AdsProcess() {


        // Banner and interstitial are loaded only when the stored flag marks a store install;
        // otherwise the ad container is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            //Google Play Store User
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        // Create an ad request.

        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra asking for non-personalized ads; it is
        // attached only when the user chose that option.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        // Start loading the ad.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clears any earlier banner so repeated resumes do not stack several ad views in the
        // container.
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

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(DeletedAudioActivity.this);
            ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {


                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial finishes the activity, so the ad is shown on the
                    // way out instead of the back press itself finishing it.
                    BackScreen();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes directly when no interstitial was created or it has not finished loading, so
     * leaving never waits on an ad.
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes this activity; the code below then
        // adds the player and navigation handling.
        super.onBackPressed();
        // Once any audio has been opened in this session the player field is non-null, so only a
        // pause happens and the navigation branch is skipped.
        if(mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        else {

            // The from_media flag in AppClass decides the route: when it is false the start screen
            // is opened fresh and the other screens are closed; when it is true this screen simply
            // finishes.
            if(!AppClass.from_media) {
                startActivity(new Intent(this, StartActivity.class));
                finishAll();
            }
            else
            {
                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                // ads are never shown in this build
                if (false) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        }



    }



    /**
     * Finishes each screen whose static instance field is non-null, this activity included, so
     * that only the newly started start screen remains.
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
        if (DeletedAudioActivity.deletedAudioActivity != null) {
            DeletedAudioActivity.deletedAudioActivity.finish();
        }

    }
}
