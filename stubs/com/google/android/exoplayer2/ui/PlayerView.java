package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Stand-in for ExoPlayer (not served by Maven Central; no media playback under Robolectric):  the video view: an empty frame that holds its player. */
public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;
    private int resizeMode;
    private boolean useController = true;

    public PlayerView(Context context) { super(context); }

    public PlayerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPlayer(SimpleExoPlayer player) { this.player = player; }

    public SimpleExoPlayer getPlayer() { return player; }

    public void setResizeMode(int resizeMode) { this.resizeMode = resizeMode; }

    public void setUseController(boolean useController) { this.useController = useController; }
}
