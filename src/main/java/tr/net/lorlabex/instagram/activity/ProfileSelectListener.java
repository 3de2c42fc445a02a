package tr.net.lorlabex.instagram.activity;

import android.view.View;

import b.c.c.a_2;
import b.c.c.d.a.c_2;
import b.c.c.d.a.d_2;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Changes profile only when no update is running; otherwise it puts the header back on the
 * previously selected profile.
 */
class ProfileSelectListener implements a_2.b_2 {
    final MaterialActivity activity;

    ProfileSelectListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(View view,
                     d_2 iDrawerItem,
                     boolean current) {

        boolean retVal = false;
        if(!activity.preferences.isUpdateRunning()) {

            if (iDrawerItem instanceof c_2
                    && ((c_2) iDrawerItem).d() == 58L) {
                activity.addProfile();
            } else {
                if (!current) {
                    // The user is looked up by the text of g(); if no user matches, nothing
                    // changes.
                    User user = activity.findUser(iDrawerItem.g().toString());
                    if (user != null) {
                        // selectedProfile is set before changeUser, so a later restore during an
                        // update returns to this item.
                        activity.selectedProfile = iDrawerItem;
                        activity.changeUser(user, true);
                    }
                }
            }
        } else {
            // while an update runs, the previously selected profile is restored
            if(!activity.selectedProfile.equals(iDrawerItem)) {
                activity.showWarning(activity.getString(R.string.waitUpdateToProfileChange));
                activity.accountHeader.a(activity.selectedProfile);
                activity.accountHeader.a(this.activity);
                retVal = true;
            }
        }
        // True only when the selection was reverted.
        return retVal;
    }
}
