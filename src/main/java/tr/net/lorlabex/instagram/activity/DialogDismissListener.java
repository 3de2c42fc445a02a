/*
 * Button handler that cancels its dialog whichever button was pressed and changes no activity
 * state.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MaterialActivity activity;

    DialogDismissListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        dialogInterface.cancel();
    }
}
