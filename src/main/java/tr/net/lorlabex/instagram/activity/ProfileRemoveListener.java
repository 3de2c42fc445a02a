package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.view.View;

import b.c.c.a_2;
import b.c.c.d.a.d_2;

import tr.net.lorlabex.instagram.R;

/**
 * Handles only items of type b.c.c.d.n; every other item is ignored, and true is returned in all
 * cases.
 */
class ProfileRemoveListener implements a_2.a_3 {
    final MaterialActivity activity;

    ProfileRemoveListener(MaterialActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean a(View view,
                     d_2 iDrawerItem,
                     boolean current) {

        if(iDrawerItem instanceof b.c.c.d.n) {
            // The profile that equals accountHeader.a() cannot be removed while an update runs; a
            // warning is shown instead.
            if(activity.accountHeader.a().equals(iDrawerItem)
                    && activity.preferences.isUpdateRunning()) {
                activity.showWarning(activity.getString(R.string.waitUpdateToProfileRemove));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                int message;
                // A list of exactly two entries gets the last-profile message; any other size gets
                // the delete-current message.
                if (activity.accountHeader.c().size() == 2) {
                    message = R.string.removingLastProfile;
                } else {
                    message = R.string.deleteCurrentProfile;
                }
                builder.setMessage(activity.getString(message))
                        .setCancelable(true)
                        .setPositiveButton(activity.getString(R.string.yes), new DialogNoOpListener(this))
                        .setNegativeButton(activity.getString(R.string.no), new DialogCancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        // Always reports the event as handled, whether a dialog, a warning or nothing was shown.
        return true;
    }
}
