/*
 * Negative button of the follow confirmation. It stores false under
 * ACCOUNT_FOLLOW_CONFIRMATION_RESULT in the activity preferences and then cancels the dialog.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class FollowConfirmNegativeListener implements DialogInterface.OnClickListener {
    final MaterialActivity activity;

    FollowConfirmNegativeListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.putBoolean("ACCOUNT_FOLLOW_CONFIRMATION_RESULT", false);
        dialog.cancel();
    }
}
