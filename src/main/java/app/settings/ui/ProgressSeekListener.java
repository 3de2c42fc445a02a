/*
 * Forwards every progress change of its seek bar to the adapter's setFollowAmount, whether the
 * user or code caused it; the touch start and stop callbacks are empty.
 */
package app.settings.ui;

import android.widget.SeekBar;

class ProgressSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    ProgressSeekListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        settingsPagerAdapter.setFollowAmount(i);
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
