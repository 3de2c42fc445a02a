package tr.net.lorlabex.instagram.activity;

import android.view.View;

import app.util.DateUtils;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

/**
 * Opens the current user's profile: always on a long click, and on a click only when current is
 * true.
 */
class UsernameClickListener implements AccountHeader.OnAccountHeaderProfileImageListener {
    final MaterialActivity activity;

    UsernameClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onProfileImageClick(View view, IProfile iDrawerItem, boolean current) {
        if (current) {
            DateUtils.openProfile(activity, activity.currentUser.getUsername());
            return true;
        }
        // Returning false leaves the click to the default handling.
        return false;
    }

    @Override
    public boolean onProfileImageLongClick(View view, IProfile iDrawerItem, boolean current) {
        DateUtils.openProfile(activity, activity.currentUser.getUsername());
        return true;
    }
}
