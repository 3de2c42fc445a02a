/*
 * Forwards every progress value of the unfollow interval seek bar to the adapter's interval
 * setter, whether the user or code moved it. The touch tracking callbacks do nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class UnfollowIntervalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;

    UnfollowIntervalSeekBarListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setUnfollowInterval(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
