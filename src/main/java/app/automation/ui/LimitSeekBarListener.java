/*
 * Forwards every progress change to updateMinPosts, whether it comes from a drag or from
 * setProgress in code; the touch start and stop callbacks do nothing.
 */
package app.automation.ui;

import android.widget.SeekBar;

class LimitSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FollowFromLikersFragment owner;

    LimitSeekBarListener(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.owner.updateMinPosts(progress);
    }
}
