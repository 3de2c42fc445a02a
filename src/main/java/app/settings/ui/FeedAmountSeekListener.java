/*
 * Passes every progress change of the seek bar to setUnfollowThreshold of the owning settings
 * adapter, whether the change came from the user or from code. Starting and stopping a touch do
 * nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class FeedAmountSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;

    FeedAmountSeekListener(SettingsPagerAdapter settingsPagerAdapter) {
        this.owner = settingsPagerAdapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.owner.setUnfollowThreshold(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
