package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the player interface's repeat modes. */
public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;
}
