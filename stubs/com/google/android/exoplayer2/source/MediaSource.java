package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  a media source: the address of what to play. */
public interface MediaSource {
    Uri getUri();
}
