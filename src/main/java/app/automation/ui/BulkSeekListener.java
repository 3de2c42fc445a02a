/*
 * Passes each change of the from seek bar, whether from the user or from code, to setFromValue.
 * That updates the from field and fromValue, and touch start and stop are ignored.
 */
package app.automation.ui;

import android.widget.SeekBar;

class BulkSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BulkOperationDialog owner;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    BulkSeekListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.owner.setFromValue(progress);
    }
}
