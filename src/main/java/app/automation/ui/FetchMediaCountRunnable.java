/*
 * Fetches user info through ApiClient and writes the user's media_count into the fragment's
 * mediaCount. It then posts UpdateFieldsRunnable so that the UI thread resizes the post-range
 * controls from that count. With no user object, or on a JSON error, the update is skipped, but
 * HideProgressRunnable is still posted.
 */
package app.automation.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiClient;

class FetchMediaCountRunnable implements Runnable {
    final FollowFromLikersFragment owner;

    FetchMediaCountRunnable(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JSONObject result = new ApiClient().fetchUserInfo(this.owner.activity, this.owner.user, this.owner.selectedLocation.getId());
        if (result != null && result.has("user")) {
            try {
                this.owner.mediaCount = result.getJSONObject("user").getInt("media_count");
                this.owner.activity.runOnUiThread(new UpdateFieldsRunnable(this));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        this.owner.activity.runOnUiThread(new HideProgressRunnable(this));
    }
}
