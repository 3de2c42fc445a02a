/*
 * Non-cancelable dialog that loops a bundled video behind three buttons, each wired to a listener
 * holding this fragment. On SDK 23 and below the player is built in onResume and released in
 * onPause; on newer SDKs this happens in onStart and onStop. releasePlayer saves the position,
 * window index and play-when-ready flag. startPlayback restores them when it builds the next
 * player, so playback picks up where it stopped.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

public class BuyCoinOfferFragment extends androidx.fragment.app.DialogFragment{
    /**
     * Weak reference, so the fragment does not keep the activity reachable; it supplies the
     * context for the player and the data source.
     */
    WeakReference<MaterialActivity> activityRef;
    PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean playWhenReady = true;
    /**
     * windowIndex, position and playWhenReady carry playback state across release and rebuild;
     * they start at 0, 0 and true.
     */
    private int windowIndex;
    private long position;

    /**
     * Builds a player only when none exists, then always prepares a fresh media source.
     * resetPosition and resetState are false, so the seek done at creation is kept.
     */
    private void startPlayback() {
        if (player == null) {
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            player = ExoPlayerFactory.newSimpleInstance(activityRef.get(),
                    new DefaultRenderersFactory(activityRef.get()),
                    new DefaultTrackSelector(adaptiveTrackSelectionFactory),
                    new DefaultLoadControl());
            // Loops the clip, scales it to fill the view and hides the playback controls.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            playerView.setUseController(false);
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(windowIndex, position);
        }
        MediaSource mediaSource = buildMediaSource();
        player.prepare(mediaSource, false, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // State is read before release, while the player can still be queried. Setting the
            // field to null lets the next startPlayback build a new player.
            position = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_app_offer, container, false);
        activityRef = new WeakReference<>((MaterialActivity) getActivity());
        playerView = view.findViewById(R.id.pvBuyCoinOffer);
        ((Button) view.findViewById(R.id.btnContinuePurchase)).setOnClickListener(new NewAppInfoOkListener(this));
        ((ImageView) view.findViewById(R.id.btnCloseDialog)).setOnClickListener(new NewAppInfoLaterListener(this));
        ((Button) view.findViewById(R.id.btnDoNotInterested)).setOnClickListener(new NewAppInfoDismissListener(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer SDKs onStart has normally built the player already, so this path only starts
        // playback there when the player is missing.
        if (Util.SDK_INT <= 23 || player == null) {
            startPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            startPlayback();
        }
        // getDialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        // Neither the back key nor a touch outside cancels the dialog.
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Builds a media source for the raw video resource through a default data source, using a user
     * agent built from the app name.
     */
    private MediaSource buildMediaSource() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activityRef.get(),
                Util.getUserAgent(activityRef.get(), getString(R.string.app_name)));
        return new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.talking_girl));
    }
}
