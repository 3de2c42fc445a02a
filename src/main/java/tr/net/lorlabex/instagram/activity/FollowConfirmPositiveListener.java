/*
 * Positive button of the follow confirmation. It stores true under
 * ACCOUNT_FOLLOW_CONFIRMATION_RESULT in the activity preferences and, unlike the negative button,
 * makes no cancel call of its own.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class FollowConfirmPositiveListener implements DialogInterface.OnClickListener {
    final MaterialActivity activity;

    FollowConfirmPositiveListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferences.putBoolean("ACCOUNT_FOLLOW_CONFIRMATION_RESULT", true);
    }
}
