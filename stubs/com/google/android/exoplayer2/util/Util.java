// Stand-in for ExoPlayer 2, old API (not served by any registry): plays nothing, keeps what it is given.
package com.google.android.exoplayer2.util;

import android.content.Context;

public class Util {

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + "/stand-in";
    }
}
