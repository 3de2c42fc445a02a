/*
 * Dialog button listener that cancels its dialog, which also fires any cancel listener attached to
 * it.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class MaterialDismissDialogListener implements DialogInterface.OnClickListener {
    
    final MaterialActivity activity;

    MaterialDismissDialogListener(MaterialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        listener.cancel();
    }
    
}
