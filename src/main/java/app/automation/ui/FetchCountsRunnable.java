/*
 * Fetches the user info for the screen's user and selected location through ApiClient, reads the
 * follower or following count from it, and posts the results to the UI thread through the screen's
 * activity. A SeekBarUpdater is posted only when a count was read, while the progress hide is
 * posted on every run.
 */
package app.automation.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiClient;

class FetchCountsRunnable implements Runnable {

    final FollowersListFragment screen;

    FetchCountsRunnable(FollowersListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        JSONObject user = client.getUserInfo(screen.activity, screen.user, screen.selectedLocation.getId());
        // A count is read only when the response is non-null and has a "user" key; otherwise no
        // seek bar update is posted.
        if (user != null && user.has("user")) {
            try {
                int count;
                // Only the exact value "followed-by" selects follower_count; any other listType,
                // including null, reads following_count.
                if ("followed-by".equals(screen.listType)) {
                    count = user.getJSONObject("user").getInt("follower_count");
                } else {
                    count = user.getJSONObject("user").getInt("following_count");
                }
                // Counts above 50000 are capped, so a count of 80000 reaches SeekBarUpdater as
                // 50000.
                if (count > 50000) count = 50000;
                screen.activity.runOnUiThread(new SeekBarUpdater(this, count));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This sits outside the try block, so the progress is hidden after a success, a null
        // response and a JSONException alike.
        screen.activity.runOnUiThread(new HideKeywordProgressRunnable(this));
    }
}
