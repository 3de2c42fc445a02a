/*
 * Copies every until SeekBar progress change, whether made by the user or by code, into
 * BulkOperationDialog's until value. Touch start and stop are ignored.
 */
package app.automation.ui;

import android.widget.SeekBar;

class UntilSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BulkOperationDialog owner;

    UntilSeekBarListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setUntilValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
