/*
 * Positive button of the delete-history dialog: reaches the settings adapter through the
 * DeleteHistoryClickListener that built the dialog and calls its reset-and-finish method, whatever
 * button index arrives.
 */
package app.settings.ui;

import android.content.DialogInterface;

class ConfirmDeleteDialogListener implements android.content.DialogInterface.OnClickListener {

    final DeleteHistoryClickListener deleteHistoryClickListener;

    ConfirmDeleteDialogListener(DeleteHistoryClickListener deletehistoryclicklistener) {
        deleteHistoryClickListener = deletehistoryclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        deleteHistoryClickListener.settingsPagerAdapter.resetDataAndFinish();
    }
}
