/*
 * Every button of the dialog it is attached to continues with the activity's current user, passing
 * true and the flag given at construction. Which button was pressed is not checked.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class ConfirmFollowListener implements DialogInterface.OnClickListener {
    final MaterialActivity activity;
    final boolean flag;

    ConfirmFollowListener(MaterialActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.continueWithUser(activity.currentUser, true, flag);
    }
}
