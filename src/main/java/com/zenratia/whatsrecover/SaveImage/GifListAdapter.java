package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;

import java.util.List;

/**
 * Recovered GIFs show as stickers do: Glide loads each file into its row.
 */
public class GifListAdapter extends StickerListAdapter {

    GifListAdapter(Context context, List<ImageListClass> data) {
        super(context, data);
    }
}
