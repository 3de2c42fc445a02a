/*
 * Sends every progress value of the feed amount seek bar to the adapter's setter, including
 * changes made from code, since fromUser is not checked.
 */
package app.settings.ui;

import android.widget.SeekBar;

class FeedAmountSeekProgressListener implements SeekBar.OnSeekBarChangeListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountSeekProgressListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setFeedAmount(progress);
    }

    /**
     * Tracking start and stop are left empty, because progress changes alone carry the value.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
