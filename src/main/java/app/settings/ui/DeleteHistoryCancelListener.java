/*
 * Negative button of the delete-history dialog, which only cancels the dialog; the reference to
 * the creating click listener is kept but not read.
 */
package app.settings.ui;

import android.content.DialogInterface;

class DeleteHistoryCancelListener implements android.content.DialogInterface.OnClickListener {

    final DeleteHistoryClickListener deleteHistoryClickListener;

    DeleteHistoryCancelListener(DeleteHistoryClickListener deletehistoryclicklistener) {
        deleteHistoryClickListener = deletehistoryclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
