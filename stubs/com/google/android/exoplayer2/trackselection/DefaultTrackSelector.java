package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the track selector. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
