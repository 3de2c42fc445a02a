/*
 * Feeds every seek bar change, whether from the user or from code, into BulkFollowDialog.setCount,
 * which keeps the count field and limit in step. Touch start and stop are ignored.
 */
package app.automation.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BulkFollowDialog dialog;

    SeekBarListener(BulkFollowDialog bulkFollowDialog) {
        this.dialog = bulkFollowDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.dialog.setCount(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
