/*
 * No button of the profile remove dialog built by ProfileRemoveListener. A click only cancels the
 * dialog, so no profile is deleted.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ProfileRemoveListener owner;

    DialogCancelListener(ProfileRemoveListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
