/*
 * A long press on an account header profile opens a yes/no dialog to remove that profile. The
 * exception is the active profile while an update runs, which gets a warning instead. YES is a
 * DialogNoOpListener holding the profile and a remote-delete flag, and NO is a
 * DialogCancelListener that only cancels.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import app.util.SubscriptionPacks;

import tr.net.lorlabex.instagram.R;

/**
 * Handles only items of type ProfileDrawerItem; every other item is ignored, and true is returned in all
 * cases.
 */
class ProfileRemoveListener implements AccountHeader.OnAccountHeaderItemLongClickListener {
    final MaterialActivity activity;

    ProfileRemoveListener(MaterialActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onProfileLongClick(View view,
                     IProfile iDrawerItem,
                     boolean current) {

        if(iDrawerItem instanceof ProfileDrawerItem) {
            // The profile that equals getActiveProfile() cannot be removed while an update runs; a
            // warning is shown instead.
            if(activity.accountHeader.getActiveProfile().equals(iDrawerItem)
                    && activity.preferences.isUpdateRunning()) {
                activity.showWarning(activity.getString(R.string.waitUpdateToProfileRemove));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                int message;
                // Exactly 2 header profiles picks the removingLastProfile text; any other count,
                // for example 1 or 3, picks deleteCurrentProfile.
                if (activity.accountHeader.getProfiles().size() == 2) {
                    message = R.string.removingLastProfile;
                } else {
                    message = R.string.deleteCurrentProfile;
                }
                builder.setMessage(activity.getString(message))
                        .setCancelable(true)
                        .setPositiveButton(activity.getString(R.string.yes), new DialogNoOpListener(this, iDrawerItem, SubscriptionPacks.hasAnyPack(activity.database)))
                        .setNegativeButton(activity.getString(R.string.no), new DialogCancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        return true;
    }
}
