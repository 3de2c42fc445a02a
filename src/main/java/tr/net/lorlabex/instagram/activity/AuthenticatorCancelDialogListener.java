/*
 * Dialog button listener that cancels its dialog, which also fires any cancel listener attached to
 * that dialog.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class AuthenticatorCancelDialogListener implements DialogInterface.OnClickListener {
    
    final MainAuthenticatorActivity activity;

    AuthenticatorCancelDialogListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        listener.cancel();
    }
    
}
