/*
 * Positive button of the profile delete dialog. It hides the banner and deletes the user chosen on
 * long press, passing the remote-delete choice made when the dialog was built.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;
import android.view.View;

import tr.net.lorlabex.instagram.entitygson.User;

class ProfileDeleteConfirmListener implements DialogInterface.OnClickListener {
    
    final UserLongClickListener profileDialog;
    final User user;
    final boolean remoteDelete;
    
    ProfileDeleteConfirmListener(UserLongClickListener profileDialog, User user,
                                 boolean remoteDelete) {
        this.profileDialog = profileDialog;
        this.user = user;
        this.remoteDelete = remoteDelete;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        profileDialog.activity.bannerLayout.setVisibility(View.GONE);
        // The second argument is always false here; remoteDelete comes from the subscription check
        // in UserLongClickListener.
        profileDialog.activity.deleteUser(user, false, remoteDelete);
    }

}
