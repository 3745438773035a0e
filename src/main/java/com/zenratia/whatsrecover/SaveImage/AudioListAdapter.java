package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.whatsrecover.R;

import java.util.List;

/**
 * Adapter with one row per ImageListClass entry. It keeps the caller's list by reference, so the
 * caller must call notifyDataSetChanged after removing entries, as DeletedAudioActivity does.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {

    private List<ImageListClass> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context mctx;

    // data is passed into the constructor
    AudioListAdapter(Context context, List<ImageListClass> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mctx = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.backup_audio_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Image_Path is not shown in the row; it is read only through getItem.
        String filename = mData.get(position).Image_Title;
        String image_Date = mData.get(position).Image_Date;
        String image_time = mData.get(position).Image_time;

        holder.image_name.setText(filename);

        holder.time.setText(image_time);

        holder.Date.setText(image_Date);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView image_name,time,Date;
        ViewHolder(View itemView) {
            super(itemView);
            image_name =  itemView.findViewById(R.id.image_name);

            time = itemView.findViewById(R.id.time);

            Date = itemView.findViewById(R.id.Date);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored. The position can be
            // RecyclerView.NO_POSITION (-1) while an adapter change is still pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // The index is the row position that onItemClick reports.
        return mData.get(id).Image_Path;
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    //get bitmap from base64
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte [] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }
}
