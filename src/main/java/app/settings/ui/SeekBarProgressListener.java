/*
 * Keeps the panel's block amount in step with a seek bar; touch start and stop are ignored.
 */
package app.settings.ui;

import android.widget.SeekBar;

class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsPagerAdapter filterPanel;

    SeekBarProgressListener(SettingsPagerAdapter filterPanel) {
        this.filterPanel = filterPanel;
    }

    /**
     * fromUser is not checked, so both drags and programmatic progress changes are written to the
     * block amount.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        filterPanel.setBlockAmount(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar p1) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar p1) {
    }
}
