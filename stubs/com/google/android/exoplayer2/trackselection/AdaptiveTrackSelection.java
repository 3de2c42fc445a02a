package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the adaptive track choice. */
public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
