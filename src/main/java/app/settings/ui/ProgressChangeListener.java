/*
 * Passes every seek bar progress value straight to the owner's setUnblockInterval, including
 * changes not made by the user, since fromUser is not checked; touch start and stop need no
 * handling.
 */
package app.settings.ui;

import android.widget.SeekBar;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

    ProgressChangeListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    final SettingsPagerAdapter owner;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setUnblockInterval(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
