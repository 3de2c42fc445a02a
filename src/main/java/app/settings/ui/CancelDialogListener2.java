package app.settings.ui;

import android.content.DialogInterface;

class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {

    final DeleteHistoryClickListener deleteHistoryClickListener;

    CancelDialogListener2(DeleteHistoryClickListener deletehistoryclicklistener) {
        deleteHistoryClickListener = deletehistoryclicklistener;
    }

    /**
     * Negative button of the delete-history dialog; it only dismisses and deletes nothing.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
