package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the buffering control. */
public class DefaultLoadControl {
}
