/*
 * Binds ImageListClass records to video rows of a RecyclerView. Each bind creates a thumbnail from
 * the video file at the record's path and passes that Bitmap to Glide, next to title, time and
 * date text. A click on a row reaches the single listener set by setClickListener, with the
 * adapter position, and getItem maps that position back to the video path. The adapter holds the
 * caller's list reference, so the caller's later changes to the list appear after the caller
 * notifies the adapter.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenratia.whatsrecover.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>
{

    /**
     * The constructor's list, read by position on every bind. getItemCount returns its size, so it
     * must not be null.
     */
    private List<ImageListClass> mData;
    private LayoutInflater mInflater;
    /**
     * Null until setClickListener is called. Row clicks are ignored while it is null.
     */
    private ItemClickListener mClickListener;
    Context mctx;

    VideoListAdapter(Context context, List<ImageListClass> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mctx = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = mInflater.inflate(R.layout.backup_video_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        String Title = mData.get(i).Image_Title;
        String Path = mData.get(i).Image_Path;
        String Date = mData.get(i).Image_Date;
        String time = mData.get(i).Image_time;
         // createVideoThumbnail decodes a frame synchronously on every bind, including each time a
         // recycled row is rebound. It returns null when the file cannot be read as video.
         // MINI_KIND requests the smaller thumbnail size.
         Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(Path, MediaStore.Images.Thumbnails.MINI_KIND);
        viewHolder.image_name.setText(Title);
        viewHolder.time.setText(time);
        viewHolder.Date.setText(Date);
        // Glide gets an already decoded Bitmap, so it only displays it. Loading into the same
        // ImageView replaces the request from the row's previous binding.
        Glide
            .with(mctx)
            .load(thumbnail)
            .into(viewHolder.video_img);

    }

    @Override
    //gives the number of imageViews you want to display
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView video_img;
        TextView image_name;
        TextView time;
        TextView Date;
        ViewHolder(View itemView)
        {
            super(itemView);
            image_name = itemView.findViewById(R.id.image_name);
            time = itemView.findViewById(R.id.time);
            Date = itemView.findViewById(R.id.Date);
            video_img = itemView.findViewById(R.id.video_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
            // rebound, and the listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Maps a clicked position back to the video file path. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    String getItem(int id)
    {
        return mData.get(id).Image_Path;
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Decodes Base64 text into a Bitmap. Any exception during the decode yields null, and
     * decodeByteArray also returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }
}
