package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;

import java.util.List;

/**
 * Recovered documents show as audio files do: name, date and time; getItem gives the file path.
 */
public class DocumentListAdapter extends AudioListAdapter {

    DocumentListAdapter(Context context, List<ImageListClass> data) {
        super(context, data);
    }
}
