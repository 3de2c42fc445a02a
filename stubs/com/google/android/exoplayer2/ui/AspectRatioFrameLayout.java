package com.google.android.exoplayer2.ui;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the resize modes of the video frame. */
public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_ZOOM = 4;

    private AspectRatioFrameLayout() {
    }
}
