/*
 * Passes every progress change straight to setCommentInterval, including changes made in code,
 * since fromUser is ignored. Touch start and stop do nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class MaxSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;
    MaxSeekBarListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { owner.setCommentInterval(progress); }
    public void onStartTrackingTouch(SeekBar bar) {}
    public void onStopTrackingTouch(SeekBar bar) {}
}
