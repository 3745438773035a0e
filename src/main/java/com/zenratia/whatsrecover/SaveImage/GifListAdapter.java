package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenratia.whatsrecover.R;

import java.util.List;

/**
 * Shows recovered GIFs, each loaded by Glide from its file.
 */
public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.ViewHolder>
{

    private List<ImageListClass> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context mctx;

    GifListAdapter(Context context, List<ImageListClass> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mctx = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = mInflater.inflate(R.layout.backup_gif_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        String Title = mData.get(i).Image_Title;
        String Path = mData.get(i).Image_Path;
        String Date = mData.get(i).Image_Date;
        String time = mData.get(i).Image_time;
        viewHolder.image_name.setText(Title);
        viewHolder.time.setText(time);
        viewHolder.Date.setText(Date);

        Glide
            .with(mctx)
            .load(Path)
            .into(viewHolder.gif_img);
    }

    @Override
    //gives the number of imageViews you want to display
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView gif_img;
        TextView image_name;
        TextView time;
        TextView Date;
        ViewHolder(View itemView)
        {
            super(itemView);
            image_name = itemView.findViewById(R.id.image_name);
            time = itemView.findViewById(R.id.time);
            Date = itemView.findViewById(R.id.Date);
            gif_img = itemView.findViewById(R.id.gif_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
