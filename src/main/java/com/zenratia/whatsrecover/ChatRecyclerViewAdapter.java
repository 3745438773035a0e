/*
 * Renders one chat's messages from a ChatListClass list supplied by ChatActivity and drives
 * per-message actions. Binding picks one of two row layouts inside chat_view_row, and every row
 * click reads its position from a view tag to open opendialog. Deleting goes through
 * confirmDelete, which removes the row via DBHelper and then calls ChatActivity.restartActivity.
 * That static method, not this adapter, refreshes the list on screen, so ChatActivity's onCreate
 * must have run before any delete.
 */
package com.zenratia.whatsrecover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thekhaeng.pushdownanim.PushDownAnim;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

/**
 * Lists the messages of one chat. A row shows a date header when it is the first row or its date
 * differs from the row above it. Tapping a row opens a copy, share and delete dialog.
 */
public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the list reference passed in by ChatActivity; the constructor keeps it as given.
     */
    private List<ChatListClass> ChatData;
    private LayoutInflater mInflater;
    /**
     * clipboard and db are first set in onCreateViewHolder, so they exist once any row has been
     * created, which happens before any row click can open a dialog.
     */
    ClipboardManager clipboard;
    /**
     * The most recent action dialog; confirmDelete's YES dismisses it through this field, so each
     * opendialog call replaces it.
     */
    Dialog dialog;
    Context mctx;

    DBHelper db;


    // data is passed into the constructor
    ChatRecyclerViewAdapter(Context context, List<ChatListClass> data) {
        this.mInflater = LayoutInflater.from(context);
        this.ChatData = data;
        this.mctx=context;

    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_view_row, parent, false);
        // Re-fetched for every new holder; each call replaces the previous clipboard and DBHelper
        // objects.
        clipboard = (ClipboardManager) mctx.getSystemService(Context.CLIPBOARD_SERVICE);
        db = new DBHelper(mctx);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String chat_msg = ChatData.get(position).Chat_txt;
        String chat_date = ChatData.get(position).Chat_Date;
        String chat_time = ChatData.get(position).Chat_time;
        // Positions are stored as tags and read back on click, so a recycled row acts on the
        // position of its latest binding.
        holder.first_chat.setTag(position);
        // For dates A, A, B at positions 0, 1, 2, rows 0 and 2 show the header layout and row 1
        // the plain one.
        if(position == 0 || !ChatData.get(position - 1).Chat_Date.equals(chat_date)){


            holder.otherchat.setVisibility(View.GONE);
            holder.first_chat.setVisibility(View.VISIBLE);
            holder.Today_first_chat.setText(chat_msg);
            holder.Today_time_detail.setText(chat_time);
            holder.date_txt.setText(chat_date);
            // Header rows get an extra listener on first_chat that opens the same dialog as the
            // chat_rel listener below.
            holder.first_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int)view.getTag();
                    opendialog(ChatData.get(index).row_id,ChatData.get(index).Chat_txt);
                    
                }
            });

        }else {

            holder.first_chat.setVisibility(View.GONE);
            holder.otherchat.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();
            builder.append(chat_msg);
            // Texts shorter than 9 characters get 8 spaces appended: "Hi" (2 characters) becomes a
            // 10-character string; header rows are never padded.
            if(chat_msg.length()<9){
                builder.append("        ");
            }

            holder.chat_txt.setText(builder.toString());
            holder.time_detail.setText(chat_time);

        }
        // Set on every row, header or not, so each message can open the action dialog.
        holder.chat_rel.setTag(position);
        holder.chat_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                opendialog(ChatData.get(index).row_id,ChatData.get(index).Chat_txt);
            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count follows ChatData directly, so it reflects the list object held here, not later
        // replacements of ChatActivity.ChatList.
        return ChatData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout chat_rel;
        TextView date_txt,Today_first_chat,Today_time_detail,chat_txt,time_detail;
        LinearLayout first_chat;
        RelativeLayout otherchat;

        ViewHolder(View itemView) {
            super(itemView);
            chat_rel = itemView.findViewById(R.id.chat_rel);
            date_txt = itemView.findViewById(R.id.date_txt);
            Today_first_chat = itemView.findViewById(R.id.Today_first_chat);
            Today_time_detail = itemView.findViewById(R.id.Today_time_detail);
            chat_txt = itemView.findViewById(R.id.chat_txt);
            time_detail = itemView.findViewById(R.id.time_detail);
            otherchat = itemView.findViewById(R.id.otherchat);
            first_chat = itemView.findViewById(R.id.first_chat);


        }


    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the text at a list index; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return ChatData.get(id).Chat_txt;
    }

    /**
     * An action dialog for one message. An empty Chat_txt turns all three actions into a toast.
     * Delete passes row_id to Integer.parseInt, so non-numeric ids throw NumberFormatException.
     */
    public void opendialog(String row_id, final String Chat_txt) {

        // A new dialog is built on each call and stored in the field so the delete confirmation
        // can close it later.
        dialog = new Dialog(mctx,R.style.TransparentBackground);
        dialog.setContentView(R.layout.mainpage);
        final TextView chat_txt = dialog.findViewById(R.id.chat_txt);

        final LinearLayout Copy_btn = dialog.findViewById(R.id.Copy_btn);
        final LinearLayout Share_btn = dialog.findViewById(R.id.Share_btn);
        final LinearLayout Delete_btn = dialog.findViewById(R.id.Delete_btn);

        chat_txt.setText(Chat_txt);

        PushDownAnim.setPushDownAnimTo(Copy_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
               .setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {

                       // Copy puts the text on the clipboard and confirms with a toast, or shows a
                       // toast when the text is empty; either way the dialog closes.
                       if(!Chat_txt.equals("")){
                           clipboard.setText(Chat_txt);
                           MDToast mdToast = MDToast.makeText(mctx, "Text Copied", MDToast.LENGTH_SHORT, 1);
                           mdToast.show();
                       } else{
                           MDToast mdToast = MDToast.makeText(mctx, "No text to Copy", MDToast.LENGTH_SHORT, 0);
                           mdToast.show();
                       }

                       dialog.dismiss();
                   }
               });
        PushDownAnim.setPushDownAnimTo(Share_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!Chat_txt.equals("")){
                            // Share sends the text as text/plain through an ACTION_SEND intent
                            // started from the adapter's context.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, Chat_txt);
                            share.setType("text/plain");
                            mctx.startActivity(share);
                        } else{
                            MDToast mdToast = MDToast.makeText(mctx, "No text to Share", MDToast.LENGTH_SHORT, 0);
                            mdToast.show();
                        }

                        dialog.dismiss();
                    }
                });
        PushDownAnim.setPushDownAnimTo(Delete_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MDToast mdToast ;
                        // Delete leaves the action dialog open: YES in confirmDelete closes it,
                        // while NO returns to it.
                        if(!Chat_txt.equals("")){

                            confirmDelete(Integer.parseInt(row_id));


                        } else{
                            mdToast = MDToast.makeText(mctx, "No text to Delete", MDToast.LENGTH_SHORT, 0);
                            mdToast.show();

                        }

                    }
                });
        dialog.show();

    }



    /**
     * Shows a YES/NO confirmation for deleting one stored message by its numeric id.
     */
    public void confirmDelete(int row_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mctx);
        builder.setMessage("Are you sure you want to Delete this item ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The row is removed from the database before restartActivity re-queries the list,
                // so the reloaded list and count exclude it; when it was the last message,
                // restartActivity also closes ChatActivity.
                db.DeleteChatDataItem(row_id);
                notifyDataSetChanged();
                ChatActivity.restartActivity(mctx);
                dialog.dismiss();
                // The outer class name reaches the action dialog field, which the parameter named
                // dialog would otherwise hide.
                ChatRecyclerViewAdapter.this.dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancelling only closes the confirmation, leaving the action dialog and data
                // unchanged.
                dialog.cancel();

            }
        });
        builder.show();
    }
}
