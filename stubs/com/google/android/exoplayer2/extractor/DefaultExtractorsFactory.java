// Stand-in for ExoPlayer 2, old API (not served by any registry): plays nothing, keeps what it is given.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
