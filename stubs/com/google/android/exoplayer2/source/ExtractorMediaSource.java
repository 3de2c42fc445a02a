package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  a media source read from a file. */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    ExtractorMediaSource(Uri uri) { this.uri = uri; }

    @Override
    public Uri getUri() { return uri; }

    public static class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) { return new ExtractorMediaSource(uri); }
    }
}
