/*
 * Handles a profile switch in the account header. While no update runs, the item with identifier
 * 58 starts adding a profile, and any other non-current item switches to the user found by its
 * name and records it in selectedProfile. While an update runs, choosing a different profile is
 * undone by restoring selectedProfile and toggling the selection list. The method returns true
 * only in that undo case.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

class ProfileSelectListener implements AccountHeader.OnAccountHeaderListener {
    final MaterialActivity activity;

    ProfileSelectListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onProfileChanged(View view,
                     IProfile iDrawerItem,
                     boolean current) {

        boolean retVal = false;
        if(!activity.preferences.isUpdateRunning()) {

            // 58L is compared only when the profile is also an IDrawerItem; any other IProfile
            // goes to the user lookup.
            if (iDrawerItem instanceof IDrawerItem
                    && ((IDrawerItem) iDrawerItem).getIdentifier() == 58L) {
                activity.addProfile();
            } else {
                if (!current) {
                    // The user is looked up by the text of getName(); if no user matches, nothing
                    // changes.
                    User user = activity.findUser(iDrawerItem.getName().toString());
                    if (user != null) {
                        activity.selectedProfile = iDrawerItem;
                        activity.changeUser(user, true);
                    }
                }
            }
        } else {
            // while an update runs, the previously selected profile is restored
            if(!activity.selectedProfile.equals(iDrawerItem)) {
                activity.showWarning(activity.getString(R.string.waitUpdateToProfileChange));
                // Puts back the profile recorded by the last successful switch above, so the
                // header again matches the user being updated.
                activity.accountHeader.setActiveProfile(activity.selectedProfile);
                activity.accountHeader.toggleSelectionList(this.activity);
                retVal = true;
            }
        }
        return retVal;
    }
}
