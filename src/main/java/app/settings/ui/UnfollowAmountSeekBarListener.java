/*
 * Sends each progress change of the unfollow amount seek bar to the adapter's setter, including
 * changes made in code. Touch start and stop are left empty.
 */
package app.settings.ui;

import android.widget.SeekBar;

class UnfollowAmountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;

    UnfollowAmountSeekBarListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setUnfollowAmount(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
