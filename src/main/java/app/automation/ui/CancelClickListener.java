/*
 * Dialog button listener that cancels the dialog the click came from, whichever button index it
 * reports.
 */
package app.automation.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BulkFollowButtonListener dialog;

    CancelClickListener(BulkFollowButtonListener listener) {
        dialog = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
