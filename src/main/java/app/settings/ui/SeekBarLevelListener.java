/*
 * Keeps the panel's block interval in step with a seek bar; touch start and stop are ignored.
 */
package app.settings.ui;

import android.widget.SeekBar;

class SeekBarLevelListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter filterPanel;

    SeekBarLevelListener(SettingsPagerAdapter filterPanel) {
        this.filterPanel = filterPanel;
    }

    /**
     * fromUser is not checked, so both drags and programmatic progress changes are written to the
     * block interval.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        filterPanel.setBlockInterval(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar p1) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar p1) {
    }
}
