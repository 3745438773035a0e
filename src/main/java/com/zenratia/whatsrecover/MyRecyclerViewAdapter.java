/*
 * Turns two parallel lists into chat rows. Row n takes its title and Base64 icon from data[n], and
 * its last line's text, date and time from lastChat[n]. Both lists must therefore hold the same
 * chats in the same order, and lastChat must be at least as long as data, because data's size
 * alone sets the row count. A tap first writes that chat's icon to AppHelper.icon and then passes
 * the position to the listener given through setClickListener. getItem returns the title for a
 * position.
 */
package com.zenratia.whatsrecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * One row per stored chat: its title and icon, with the text, date and time of its last line from
 * the second list at the same index.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private ArrayList<TextSMSListClass> mData;
    private ArrayList<ChatListClass> mLastChat;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    MyRecyclerViewAdapter(Context context, ArrayList<TextSMSListClass> data, ArrayList<ChatListClass> lastChat) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mLastChat = lastChat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title_txt.setText(mData.get(position).Notitfication_Title);
        // StringToBitMap returns null when decoding fails. setImageBitmap(null) then leaves the
        // avatar without an image instead of throwing.
        holder.profile_image.setImageBitmap(StringToBitMap(mData.get(position).Notification_Icon));
        holder.message_txt.setText(mLastChat.get(position).Chat_txt);
        holder.Date.setText(mLastChat.get(position).Chat_Date);
        holder.time.setText(mLastChat.get(position).Chat_time);
    }

    @Override
    public int getItemCount() {
        // Only mData sets the count. mLastChat is read at the same index while binding, so it must
        // have at least this many entries.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profile_image;
        TextView title_txt, message_txt, Date, time;

        ViewHolder(View itemView) {
            super(itemView);
            profile_image = itemView.findViewById(R.id.profile_image);
            title_txt = itemView.findViewById(R.id.title_txt);
            message_txt = itemView.findViewById(R.id.message_txt);
            Date = itemView.findViewById(R.id.Date);
            time = itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // ChatActivity reads the tapped chat's icon for its profile picture.
            AppHelper.icon = mData.get(getAdapterPosition()).Notification_Icon;
            // The listener is optional. With none set, a tap only updates AppHelper.icon.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // the chat title, which ChatActivity loads the lines by
    String getItem(int id) {
        return mData.get(id).Notitfication_Title;
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Decodes Base64 text with DEFAULT flags, the same flags NotificationListener uses to encode,
     * into a Bitmap. Any exception, such as malformed Base64 or a null argument, gives null.
     * BitmapFactory also returns null for bytes that are not an image.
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
