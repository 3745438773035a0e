/*
 * Reads the status folder once in onCreate and sorts it by modified time, newest first. Only .jpg
 * and .mp4 paths are kept in statuses, which an anonymous three-column grid adapter shows through
 * Glide. A tap sends the position, as text, and the path to SingleDisplayActivity. When the
 * autosave preference is on, StatusSavingService.performSave copies every listed file at once,
 * synchronously on the main thread, each time this screen is created.
 */
package com.zenratia.whatsrecover.StatusSaver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenratia.whatsrecover.R;
import com.zenratia.whatsrecover.StatusSaver.data.StatusSavingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The status browser: the .jpg and .mp4 files of WhatsApp's .Statuses folder, newest first. A tap
 * opens SingleDisplayActivity; with auto-save on, every listed status is saved at once.
 */
public class ImageVideoActivity extends AppCompatActivity {

    /**
     * Set in onCreate so that DeletedVideoActivity.finishAll can close this screen.
     */
    public static ImageVideoActivity imagevideoActivity;
    ArrayList<String> statuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);
        imagevideoActivity = this;

        // listFiles returns null when the folder is missing or unreadable. statuses then stays
        // empty and the empty-list text is shown.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses").listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            for (File file : files) {
                // The suffix test is case-sensitive, so "a.JPG" is skipped, and so is any other
                // file, such as ".nomedia".
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".mp4")) {
                    statuses.add(file.getAbsolutePath());
                }
            }
        }

        TextView no_status_txt = findViewById(R.id.no_status_txt);
        no_status_txt.setVisibility(statuses.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView status_list = findViewById(R.id.status_list);
        status_list.setLayoutManager(new GridLayoutManager(this, 3));
        status_list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.status_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                Glide.with(ImageVideoActivity.this).load(statuses.get(position)).into((RoundedImageView) holder.itemView.findViewById(R.id.status_img));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ImageVideoActivity.this, SingleDisplayActivity.class);
                        // The position is read when the row is tapped, not when it is bound, so
                        // the position and path match the row on screen. It is sent as a String,
                        // not an int.
                        intent.putExtra("position", String.valueOf(holder.getAdapterPosition()));
                        intent.putExtra("statuspath", statuses.get(holder.getAdapterPosition()));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return statuses.size();
            }
        });

        // The hub's switch stores "on" or "off" under "autosave" in the "wss" preferences.
        if (getSharedPreferences("wss", MODE_PRIVATE).getString("autosave", "off").equals("on")) {
            // Passes the whole filtered list, so every status shown here is copied, not only new
            // ones.
            StatusSavingService.performSave(this, statuses);
        }
    }
}
