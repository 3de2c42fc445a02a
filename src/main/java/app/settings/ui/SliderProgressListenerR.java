/*
 * Passes every seek bar progress value straight to the settings adapter as the like/comment
 * interval, including changes made in code. Touch start and stop do nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class SliderProgressListenerR implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter owner;

    SliderProgressListenerR(SettingsPagerAdapter type1) {
        owner = type1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
        owner.setLikeCommentInterval(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
