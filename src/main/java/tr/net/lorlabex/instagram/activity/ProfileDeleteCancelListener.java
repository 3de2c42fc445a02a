/*
 * Negative button of the profile delete dialog; it cancels the dialog and leaves the user
 * untouched.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class ProfileDeleteCancelListener implements DialogInterface.OnClickListener {
    
    final UserLongClickListener profileDialog;
    
    ProfileDeleteCancelListener(UserLongClickListener profileDialog) {
        this.profileDialog = profileDialog;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        listener.cancel();
    }

}
