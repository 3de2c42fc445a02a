package tr.net.lorlabex.instagram.activity;

import app.error.RequestException;
import app.util.ApiClient2;

import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Sends the user update with a new ApiClient2 on whatever thread runs this task, then stores the
 * refreshed profile and shows it in the drawer header.
 */
class UserUpdateTask implements Runnable {
    final MaterialActivity activity;
    final User user;

    UserUpdateTask(MaterialActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void run() {
        ApiClient2 apiClient2 = new ApiClient2();
        try {
            apiClient2.updateUser(activity, this.user);
            activity.database.saveUserProfile(this.user);
            activity.runOnUiThread(() -> activity.showUpdatedProfile(this.user));
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
