// Stand-in for ExoPlayer 2, old API (not served by any registry): plays nothing, keeps what it is given.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
