package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the renderers' factory (renders nothing). */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
