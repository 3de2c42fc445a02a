package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the data source factory. */
public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
