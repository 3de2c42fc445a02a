package tr.net.lorlabex.instagram.activity;

import app.error.RequestException;
import app.util.ApiClient;

import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Sends the user update with a new ApiClient on whatever thread runs this task, then stores the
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
        ApiClient apiClient = new ApiClient();
        try {
            apiClient.updateUser(activity, this.user);
            activity.database.saveUserProfile(this.user);
            activity.runOnUiThread(() -> activity.showUpdatedProfile(this.user));
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
