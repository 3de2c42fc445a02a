/*
 * Starts the free trial when the dialog's button is pressed, without storing any trial dates.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class MaterialConfirmDialogListener implements DialogInterface.OnClickListener {
    
    final MaterialActivity activity;

    MaterialConfirmDialogListener(MaterialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        activity.useFreeTrial();
    }
    
}
