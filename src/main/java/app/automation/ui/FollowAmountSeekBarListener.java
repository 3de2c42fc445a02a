/*
 * Passes every SeekBar progress change, whether made by the user or by code, to FollowFragment as
 * the follow amount. Touch start and stop are ignored.
 */
package app.automation.ui;

import android.widget.SeekBar;

class FollowAmountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FollowFragment owner;

    FollowAmountSeekBarListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setFollowAmountFromSlider(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
