/*
 * Passes every progress change to setMinFollowingsFromSlider, whether it comes from a drag or from
 * code; the touch start and stop callbacks are left empty.
 */
package app.automation.ui;

import android.widget.SeekBar;

class SecondarySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FollowFragment owner;

    SecondarySeekBarListener(FollowFragment owner) {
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
        this.owner.setMinFollowingsFromSlider(progress);
    }
}
