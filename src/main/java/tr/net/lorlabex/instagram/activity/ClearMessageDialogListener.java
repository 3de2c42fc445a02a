/*
 * Dialog button handler that acts only on the positive button: it purchases the pack stored in
 * selectedPackKey and then resets that key to an empty string.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class ClearMessageDialogListener implements DialogInterface.OnClickListener {
    final MaterialActivity activity;

    ClearMessageDialogListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative and neutral buttons leave selectedPackKey as it was, so the same pack is still
        // selected next time.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            activity.purchase(activity.selectedPackKey);
            activity.selectedPackKey = "";
        }
    }
}
