/*
 * Backs the saved-files list in MySavedActivity with the same ArrayList that activity filled. Each
 * row shows a name, date, size and a thumbnail that Universal Image Loader loads from FILE_PATH
 * plus the name. Tapping a row stores its position in neededPosition and opens a full-screen
 * popup. The popup previews a .jpg with Glide or a .mp4 with ExoPlayer, and offers delete, share
 * and home. Delete removes both the file and the list entry, and shows the activity's static empty
 * text once the list runs out. FILE_PATH must already be set by MySavedActivity.onCreate.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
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
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenratia.whatsrecover.HomeActivity;
import com.zenratia.whatsrecover.R;

import java.io.File;
import java.util.ArrayList;

public class SecretListVideosAdapter extends BaseAdapter {
    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class Holder {
        CardView main_card;
        TextView textName;
        TextView textDateTime;
        TextView textSize;
        ImageView imageThumbnail;
    }

    /**
     * Written on each row tap and read later by the popup's buttons, so it names the file of the
     * most recently opened popup.
     */
    int neededPosition;
    Context mContext;
    /**
     * Same object as MySavedActivity.videos, so removals here change that activity's data as well.
     */
    ArrayList<VideoInfo> mList;
    Bitmap bmThumbnail;
    LayoutInflater mInflater;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;


    public SecretListVideosAdapter(Context c, ArrayList<VideoInfo> list) {
        mContext = c;
        mList = list;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // init runs on the process-wide singleton each time an adapter is built. Once the loader
        // is initialized, the library ignores later init calls, so only the first configuration
        // applies.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Thumbnails are cached in memory and on disk, rotated by EXIF data, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        image_loader_options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // A null convertView means no row can be reused, so one is inflated and its views are
        // cached in a Holder.
        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.listview_row, null);
            holder.textName = convertView
                    .findViewById(R.id.txt_video_name);
            holder.textDateTime = convertView
                    .findViewById(R.id.txt_video_date_time);
            holder.textSize = convertView
                    .findViewById(R.id.txt_video_size);
            holder.imageThumbnail = convertView
                    .findViewById(R.id.image_video_image);
            holder.main_card = convertView.findViewById(R.id.main_card);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.textName.setText(mList.get(position).getFileName());
        holder.textDateTime.setText(mList.get(position).getDateTime());
        holder.textSize.setText(mList.get(position).getSize());

        // Rebuilds the full path from the shared FILE_PATH, because the list stores only file
        // names.
        File file = new File(MySavedActivity.FILE_PATH
                + mList.get(position).getFileName());
        Uri uri = Uri.fromFile(file);

        imageLoader.displayImage(uri.toString(), holder.imageThumbnail, image_loader_options);

        holder.main_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured by this listener is copied into the shared field,
                // which showImagePopup then reads.
                neededPosition = position;
                showImagePopup();
            }
        });

        return convertView;
    }


    /**
     * Opens a full-screen dialog for the entry at neededPosition. It wires delete, share and home,
     * then fills in either an image or a video preview based on the file extension.
     */
    public void showImagePopup(){
        Dialog popup = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        popup.setContentView(R.layout.image_zoomdialog);
        popup.show();

        // Resolved once when the popup opens; its extension picks the preview kind and the share
        // type.
        String mPath = MySavedActivity.FILE_PATH + mList.get(neededPosition).getFileName();

        LinearLayout delete_story = popup.findViewById(R.id.delete);
        LinearLayout share_story = popup.findViewById(R.id.share);
        LinearLayout back_to_home = popup.findViewById(R.id.home);

        delete_story.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(mContext);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_delete);

                LinearLayout btnYes = dialog
                        .findViewById(R.id.button_yes);
                LinearLayout btnNo = dialog
                        .findViewById(R.id.button_no);

                btnYes.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The popup goes too: neededPosition would now name another file.
                        popup.dismiss();
                        try {
                            // The name is read before the entry is removed, because remove shifts
                            // every later index down by one.
                            new File(MySavedActivity.FILE_PATH
                                    + mList.get(neededPosition).getFileName()).delete();
                            mList.remove(neededPosition);

                            notifyDataSetChanged();
                            // MySavedActivity.textEmpty is static, so this works only after that
                            // activity has set it.
                            if (mList.size() == 0) {
                                MySavedActivity.textEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                btnNo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();

            }
        });

        share_story.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("file://"+new File(MySavedActivity.FILE_PATH
                        + mList.get(neededPosition).getFileName()).getAbsolutePath());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType(mPath.endsWith(".jpg") ? "image/*" : "video/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(Intent.createChooser(share, "Share"));
            }
        });
        back_to_home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes each of these screens whose static reference is set, then cancels the
                // popup; null references are skipped.
                if (MySavedActivity.mysaveActivity != null) {
                    MySavedActivity.mysaveActivity.finish();
                }
                if(StatusSaveActivity.statusSaveActivity != null){
                    StatusSaveActivity.statusSaveActivity.finish();
                }
                if(HomeActivity.mainActivity!= null){
                    HomeActivity.mainActivity.finish();
                }
                popup.cancel();
            }
        });


        //image preview
        final ImageView imageView = popup.findViewById(R.id.full_status_image_view);
        final SimpleExoPlayerView playerView= popup.findViewById(R.id.full_status_video_view);

        // Only .jpg and .mp4 get a preview. Any other extension leaves the image view visible and
        // empty and the player hidden.
        if(mPath.endsWith(".jpg")){
            Glide.with(mContext)
                    .load( mPath)
                    .into(imageView);
        }else if (mPath.endsWith(".mp4")){
            imageView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The path is parsed with no scheme; the default data source factory reads such URIs
            // as local files.
            Uri uri = Uri.parse(mPath);


            // Sets up adaptive track selection driven by a bandwidth meter, which the player needs
            // before any source is prepared.
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);


            LoadControl loadControl = new DefaultLoadControl();
            // A new player is created for each video popup, and the dismiss listener below is what
            // releases it.
            final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, loadControl);

            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);

            DefaultBandwidthMeter dataBandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                    Util.getUserAgent(mContext, "exoplayer2example"), dataBandwidthMeter);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

            player.prepare(mediaSource);

            // Playback starts as soon as the source is prepared, with no tap needed.
            player.setPlayWhenReady(true);

            // The dismiss listener fires for dismiss and cancel alike, so the player is released
            // however the popup closes.
            popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    player.release();
                }
            });

        }
    }

}
