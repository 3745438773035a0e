/*
 * Builds the recovered-video list by joining two sources, matched by file name. One source is the
 * file paths that getallVideos reads from the video backup folder. The other is the rows that
 * DBHelper.getImageList("video") returns. Matches fill FinalVideoList, which backs the
 * VideoListAdapter. clickposition records which entry the popup belongs to, so a delete can remove
 * that entry. The popup plays .mp4 files with ExoPlayer and releases the player when it is
 * dismissed. Back either just closes this screen or, when AppClass.from_media is false, starts
 * StartActivity and finishes every screen held in other classes' static fields.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Activity;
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.HomeActivity;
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
 * Lists files in the video backup folder that have a matching "video" row, newest first. A tapped
 * entry plays in a full-screen dialog with delete, share and home actions.
 */
public class DeletedVideoActivity extends AppCompatActivity implements VideoListAdapter.ItemClickListener {
    RecyclerView Deleted_Video;
    VideoListAdapter videoListAdapter;
    RelativeLayout back_btn;
    /**
     * Index into FinalVideoList of the entry whose popup is open. It is written on each tap and
     * read by the delete confirmation.
     */
    int clickposition;
    /**
     * Static, so a value set on an earlier call stays in place when storage is not mounted on a
     * later one.
     */
    static File destination;
    public ArrayList<ImageListClass> TextVideoList = new ArrayList<>();
    /**
     * Matched entries in folder order. The adapter shows this list, so every removal must be
     * followed by a notify call.
     */
    public ArrayList<ImageListClass> FinalVideoList = new ArrayList<>();
    /**
     * Static and shared across instances. It is empty until getallVideos fills it, and it keeps
     * the previous listing when the folder is not a directory.
     */
    public static String[] FilePathStrings = new String[0];
    /**
     * Set in onCreate so that finishAll can finish this screen as well.
     */
    public static DeletedVideoActivity deletedVideoActivity;
    DBHelper db;
    TextView no_delete_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_video);
        deletedVideoActivity = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        no_delete_txt = findViewById(R.id.no_delete_txt);

        db = new DBHelper(getApplicationContext());
        // The cast needs getImageList to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        TextVideoList = (ArrayList<ImageListClass>) db.getImageList("video");

        back_btn = findViewById(R.id.back_btn);
        PushDownAnim.setPushDownAnimTo(back_btn).setScale(1, 10f).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the matching loop, because that loop reads FilePathStrings.
        getallVideos();

        // A file is listed when its name equals a row's Image_Title, in the folder's newest-first
        // order, with the first matching row's id, date and time.
        for (int i = 0; i < FilePathStrings.length; i++) {
            // The last path segment is the file name; for example, "/sdcard/x/VID-1.mp4" gives
            // "VID-1.mp4".
            String[] segments = FilePathStrings[i].split("/");
            for (int j = 0; j < TextVideoList.size(); j++) {
                if (segments[segments.length - 1].equals(TextVideoList.get(j).Image_Title)) {
                    ImageListClass slc = new ImageListClass();
                    slc.Image_row_id = TextVideoList.get(j).Image_row_id;
                    slc.Image_Title = TextVideoList.get(j).Image_Title;
                    slc.Image_Path = FilePathStrings[i];
                    slc.Image_Date = TextVideoList.get(j).Image_Date;
                    slc.Image_time = TextVideoList.get(j).Image_time;
                    FinalVideoList.add(slc);
                    break;
                }
            }
        }

        // With no matches, no adapter is attached and videoListAdapter stays null. No row can then
        // be tapped, so the delete path that uses the adapter cannot run.
        if (FinalVideoList.size() == 0) {
            no_delete_txt.setVisibility(View.VISIBLE);
        } else {
            no_delete_txt.setVisibility(View.GONE);
            Deleted_Video = findViewById(R.id.Deleted_Video);
            Deleted_Video.setLayoutManager(new LinearLayoutManager(this));
            videoListAdapter = new VideoListAdapter(DeletedVideoActivity.this, FinalVideoList);
            videoListAdapter.setClickListener(this);
            Deleted_Video.setAdapter(videoListAdapter);
        }
    }

    /**
     * Fills FilePathStrings from the video backup folder, newest first.
     */
    public void getallVideos() {
        // When storage is not mounted, destination is not reassigned, so the check below uses the
        // last folder set, or null on the first call.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Videofolderpath);
            // The mkdirs result is not checked; it also returns false when the folder already
            // exists.
            destination.mkdirs();
        }
        if (destination != null && destination.isDirectory()) {
            File[] listFile = destination.listFiles();
            // null when the folder cannot be read, e.g. without the storage permission.
            if (listFile == null) {
                listFile = new File[0];
            }
            // Newest first: comparing o2 to o1 reverses the natural order, so modified times 200
            // and 100 sort as 200, then 100.
            Arrays.sort(listFile, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            FilePathStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        clickposition = position;
        // The position is saved before the popup opens, because the delete handler later removes
        // the entry at this index.
        showImagePopup(FinalVideoList.get(position).Image_Path);
    }

    public void showImagePopup(final String path) {
        // Full-screen black theme with no title bar. The transparent background set next lets the
        // layout's own views fill the window.
        final Dialog dialog = new Dialog(DeletedVideoActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.deleted_file_view_dialog);
        dialog.show();

        LinearLayout delete = dialog.findViewById(R.id.delete);
        LinearLayout share = dialog.findViewById(R.id.share);
        LinearLayout home = dialog.findViewById(R.id.home);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second, smaller dialog asks for confirmation on top of the player popup.
                final Dialog deleteDialog = new Dialog(DeletedVideoActivity.this);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.custom_dialog_delete);
                LinearLayout yes = deleteDialog.findViewById(R.id.button_yes);
                LinearLayout no = deleteDialog.findViewById(R.id.button_no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // The list, the adapter and the popup change only if the file was actually
                        // deleted. If the delete fails, only the confirmation dialog closes and
                        // the popup stays open.
                        if (new File(path).delete()) {
                            // Removes the entry by the index saved at tap time. Only the file is
                            // deleted; the database row is left unchanged.
                            FinalVideoList.remove(clickposition);
                            videoListAdapter.notifyDataSetChanged();
                            if (FinalVideoList.size() == 0) {
                                no_delete_txt.setVisibility(View.VISIBLE);
                            }
                            // Dismissing the popup triggers its dismiss listener, which releases
                            // the player when a video was playing.
                            dialog.dismiss();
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
                Uri contentUri = Uri.parse("file://" + new File(path).getAbsolutePath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also dismisses the dialog, so the player is released before the screen
                // finishes.
                dialog.cancel();
                finish();
            }
        });

        ImageView image = dialog.findViewById(R.id.full_status_image_view);
        SimpleExoPlayerView video = dialog.findViewById(R.id.full_status_video_view);
        // Only names ending in .mp4 get a player. For any other name, nothing is loaded into
        // either view.
        if (path.endsWith(".mp4")) {
            image.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            // Adaptive track selection, driven by a bandwidth meter, picks the video track for the
            // player.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            final SimpleExoPlayer tPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
            video.setUseController(true);
            video.requestFocus();
            video.setPlayer(tPlayer);
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), new DefaultBandwidthMeter());
            // Parsing a bare absolute path gives a URI with no scheme, which
            // DefaultDataSourceFactory reads as a local file.
            MediaSource videoSource = new ExtractorMediaSource(Uri.parse(path), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            tPlayer.prepare(videoSource);
            // Playback starts as soon as the source is prepared, without a tap on play.
            tPlayer.setPlayWhenReady(true);
            // Closing the popup frees the player.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    tPlayer.release();
                }
            });
        }
    }

    /**
     * Opened from a notification (AppClass.from_media false), back goes to StartActivity and
     * closes every tracked screen.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The branches below decide what else
        // happens.
        super.onBackPressed();
        if (!AppClass.from_media) {
            // startActivity only queues the launch. When finishAll runs,
            // StartActivity.startActivity still holds the old instance, so the old one is finished
            // and the new one is created afterwards and stays.
            startActivity(new Intent(DeletedVideoActivity.this, StartActivity.class));
            finishAll();
        } else {
            finish();
        }
    }

    public void finishAll() {
        // Each entry is a static field that may be null. Null entries are skipped by the loop
        // below.
        Activity[] screens = {StartActivity.startActivity, MediaBackupActivity.media_backupActivity, DeletedImageActivity.deletedImageActivity,
                DeletedAudioActivity.deletedAudioActivity, DeletedDocumentActivity.deletedDocumentActivity, DeletedGifActivity.deletedGifActivity,
                DeletedStickerActivity.deletedStickerActivity, HomeActivity.mainActivity, StatusSaveActivity.statusSaveActivity,
                SingleDisplayActivity.singleDisplayActivity, MySavedActivity.mysaveActivity, ImageVideoActivity.imagevideoActivity,
                TextSmsReaderActivity.textSmsReaderActivity, deletedVideoActivity};
        for (Activity screen : screens) {
            if (screen != null) {
                screen.finish();
            }
        }
    }
}
