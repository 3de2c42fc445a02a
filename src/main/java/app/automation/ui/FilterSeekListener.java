/*
 * Passes each progress change of the minimum-followers slider, whether from the user or from code,
 * to setMinFollowersFromSlider on the owning FollowFragment; touch start and stop are ignored.
 */
package app.automation.ui;

import android.widget.SeekBar;

class FilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FollowFragment owner;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    FilterSeekListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.owner.setMinFollowersFromSlider(progress);
    }
}
