/*
 * Opens the tapped user from the list, but only while preferences report that the app is not busy.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;
import android.widget.AdapterView;

import tr.net.lorlabex.instagram.entitygson.User;

class UserItemClickListener implements AdapterView.OnItemClickListener {

    final MaterialActivity activity;

    UserItemClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made while the app is busy are dropped rather than queued.
        if (!activity.preferences.isBusy()) {
            User user = (User) parent.getItemAtPosition(position);
            // A position without a user is ignored.
            if (user != null) {
                activity.openUser(user, true);
            }
        }
    }
}
