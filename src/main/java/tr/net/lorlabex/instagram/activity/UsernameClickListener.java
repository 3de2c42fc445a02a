package tr.net.lorlabex.instagram.activity;

import android.view.View;

import app.util.DateUtils;

import b.c.c.a_2;
import b.c.c.d.a.d_2;

/**
 * Opens the current user's profile: always from b, and from a only when current is true.
 */
class UsernameClickListener implements a_2.c_2 {
    final MaterialActivity activity;

    UsernameClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(View view, d_2 iDrawerItem, boolean current) {
        if (current) {
            DateUtils.openProfile(activity, activity.currentUser.getUsername());
            return true;
        }
        // Returning false leaves the click to the default handling.
        return false;
    }

    @Override
    public boolean b(View view, d_2 iDrawerItem, boolean current) {
        DateUtils.openProfile(activity, activity.currentUser.getUsername());
        return true;
    }
}
