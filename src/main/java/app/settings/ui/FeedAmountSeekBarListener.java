/*
 * Keeps the feed amount in step with a seek bar. Every progress change, whether from the user or
 * set in code, goes straight to the adapter's setter.
 */
package app.settings.ui;

import android.widget.SeekBar;

class FeedAmountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountSeekBarListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setFeedAmount(progress);
    }

    /**
     * Touch start and stop need no action, because each progress step is already passed on.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
