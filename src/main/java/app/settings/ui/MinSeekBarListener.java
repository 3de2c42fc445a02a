/*
 * Passes every progress change straight to setCommentAmount, including changes made in code, since
 * fromUser is ignored. Touch start and stop do nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class MinSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;
    MinSeekBarListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { owner.setCommentAmount(progress); }
    public void onStartTrackingTouch(SeekBar bar) {}
    public void onStopTrackingTouch(SeekBar bar) {}
}
