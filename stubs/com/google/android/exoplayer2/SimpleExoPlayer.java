package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric): 
 * a player that keeps its state (source, window, position, play flag, repeat mode) and plays nothing. */
public class SimpleExoPlayer implements Player {
    private MediaSource source;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;
    private boolean released;

    public void setRepeatMode(int repeatMode) { this.repeatMode = repeatMode; }

    public int getRepeatMode() { return repeatMode; }

    public void setPlayWhenReady(boolean playWhenReady) { this.playWhenReady = playWhenReady; }

    public boolean getPlayWhenReady() { return playWhenReady; }

    public void seekTo(int windowIndex, long position) { this.windowIndex = windowIndex; this.position = position; }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        this.source = source;
        if (resetPosition) { windowIndex = 0; position = 0; }
    }

    public MediaSource getMediaSource() { return source; }

    public long getCurrentPosition() { return position; }

    public int getCurrentWindowIndex() { return windowIndex; }

    public void release() { released = true; source = null; }

    public boolean isReleased() { return released; }
}
