/*
 * Negative button of the bulk-reset dialog, which only cancels the dialog; the reference to the
 * creating listener is not read.
 */
package app.settings.ui;

import android.content.DialogInterface;

class ResetCancelListener implements android.content.DialogInterface.OnClickListener {

    final ResetBulkClickListener resetBulkClickListener;

    ResetCancelListener(ResetBulkClickListener resetbulkclicklistener) {
        resetBulkClickListener = resetbulkclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
