/*
 * Screen for queuing follows from another account's followers or followings list. A keyword search
 * fills the picker through getPresetItems. For the selected user (selectedLocation), followBatch
 * calls fetchUserPage repeatedly, and fetchUserPage pages through that user's list with a
 * next_max_id cursor kept in PagingState. Each page is preceded by an action-limit check. Each
 * listed user that passes the checks is stored in the "waiting-to-be-followed" bulk queue rather
 * than followed directly. The batch ends when the processed count reaches followAmount, paging
 * finishes, the session is stopped or a request throws.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ListLimitException;
import app.model.FeedItem;
import app.model.PagingState;
import app.util.ApiClient;
import app.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;

public class FollowersListFragment extends FollowFragment {

    /**
     * Which list to read, taken from the TARGET_LIST_TYPE argument in onCreateView and passed
     * unchanged to every getUserList call.
     */
    String listType;

    @Override
    protected void onStartFollowing() {
        keywordProgressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new FetchCountsRunnable(this));
        thread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be non-null here, and also in getTitleId, which reads the same key
        // again.
        listType = getArguments().getString("TARGET_LIST_TYPE");
        return view;
    }

    /**
     * Called when keywords change.
     */
    @Override
    List<FeedItem> getPresetItems() {
        List<FeedItem> list = new ArrayList<>();
        try {
            // Runs on SearchTextWatcher's background thread; searches accounts by the keyword
            // field's text and maps each hit to a FeedItem.
            ApiClient apiClient = new ApiClient();
            JSONObject jsonCurrentUser = apiClient.searchUsers(activity, user, keywordField.getText().toString(), 50, null);
            // A null reply, or a reply without "users", yields an empty list, which the watcher
            // reports as no match.
            if(jsonCurrentUser != null && jsonCurrentUser.has("users")) {
                JSONArray jsonArray = jsonCurrentUser.getJSONArray("users");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject nextUser = jsonArray.getJSONObject(i);
                    FeedItem feedItem = new FeedItem();
                    feedItem.setUsername(nextUser.getString("username"));
                    feedItem.setFullName(nextUser.getString("full_name"));
                    feedItem.setPk(nextUser.getString("pk"));
                    feedItem.setId(nextUser.getString("pk"));
                    feedItem.setProfilePicUrl(nextUser.getString("profile_pic_url"));
                    feedItem.setPrivate(nextUser.getBoolean("is_private"));
                    // friendship_status may be absent; in that case setFollowing is not called and
                    // the FeedItem keeps whatever value it started with.
                    if(nextUser.has("friendship_status"))
                        feedItem.setFollowing(nextUser.getJSONObject("friendship_status").getBoolean("following"));
                    list.add(feedItem);
                }
            }
        } catch (Exception e) {
            // Any failure, including one missing field in a single user, ends parsing and returns
            // the items built so far, which may be none.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    int getTitleId() {
        // Any argument value other than "followed-by", including null, gives the followings title.
        return "followed-by".equals(getArguments().getString("TARGET_LIST_TYPE")) ? R.string.followUserFollowers : R.string.followUserFollowings;
    }

    /**
     * Checks whether the selected user can be used: not private, or already followed.
     *
     * @return true if the selected user can be used else false
     */
    @Override
    protected boolean hasValidInput() {
        // selectedLocation must be set here; SearchTextWatcher resets it to null whenever the
        // keyword text is edited.
        return !selectedLocation.isPrivate() || selectedLocation.isFollowing();
    }

    @Override
    protected boolean hasPrivatePublicToggles() {
        return true;
    }

    /**
     * followBatch and fetchUserPage page with getUserList directly and read none of these four
     * getters; each of them returns null.
     */
    @Override
    Long getTargetId() {
        return null;
    }

    @Override
    String getQueryId() {
        return null;
    }

    @Override
    String getEdgeName() {
        return null;
    }

    @Override
    String getRootKey() {
        return null;
    }

    @Override
    int getKeywordHintId() {
        return R.string.user;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected void followBatch(com.google.gson.Gson templi, ApiClient apiClient, PagingState pagingState) {
        // Fetches pages until processedCount reaches followAmount or paging finishes.
        do {
            try {
                // The same PagingState object comes back, so counts and cursor carry over between
                // pages; the loop condition is checked only after a whole page, so processedCount
                // can end above followAmount.
                pagingState = fetchUserPage(apiClient, selectedLocation.getPk(), listType, pagingState);
                // Finished covers a missing cursor, an empty page and a stopped session, and each
                // of these clears the session's running flag before returning.
                if(pagingState.isFinished()) {
                    sessionManager.setRunning(false);
                    return;
                }
            } catch (ListLimitException lle) {
                //Stop following on limit exception
                if(activity != null) {
                    // onActionLimitReached is posted to the UI thread; activity may be null once
                    // detached.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MaterialActivity)activity).onActionLimitReached();
                        }
                    });
                }
                // A limit hit ends the batch without changing the session's running flag, unlike
                // the finished case above.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // Any other error counts as one processed item and ends the batch at once; the
                // page is not requested again.
                pagingState.setProcessedCount(pagingState.getProcessedCount() + 1);
                return;
            }
        } while (pagingState.getProcessedCount() < followAmount);
    }

    private PagingState fetchUserPage(ApiClient apiClient, String locationId, String listType, PagingState pagingState) throws ListLimitException, JSONException {
        // Limits are checked once per page request, not per user, so a page already fetched is
        // processed to its end.
        DateUtils.checkActionLimits(activity, accountStore, user);
        JSONObject jsonObject = apiClient.getUserList(activity, user.getAccessString(), user.getUsername(), locationId, listType, pagingState.getNextMaxId());
        JSONArray jsonArray = jsonObject.getJSONArray("users");
        if (jsonArray != null) {
            // A missing key or the text "null" ends paging after this page: the cursor is cleared
            // and the state is marked finished.
            if (jsonObject.has("next_max_id") && !"null".equals(jsonObject.getString("next_max_id"))) {
                pagingState.setNextMaxId(jsonObject.getString("next_max_id"));
            } else {
                pagingState.setNextMaxId(null);
                pagingState.setFinished(true);
            }


            InstagramUserV3[] instagramUsers = new GsonBuilder().create().fromJson(jsonArray.toString(), InstagramUserV3[].class);

            for (InstagramUserV3 ui : instagramUsers) {
                //If session is stopped stop following else go on
                if (sessionManager.isStopped()) {
                    // Marking finished makes followBatch stop and clear the running flag; users
                    // left on this page are skipped.
                    pagingState.setFinished(true);
                    break;
                }

                //Get user details. We need this info for checking is_private and follow status
                if (filterSwitch.isChecked()) {
                    String userId;
                    // Prefers the entry's id and falls back to pk when id is null.
                    userId = ui.getId() != null ? ui.getId() : ui.getPk();
                    // One extra request per user while the filter switch is on; the detailed
                    // record replaces ui, so every later check uses it.
                    ui = fetchUserDetails(apiClient, userId, ui.getUsername());
                }

                //If found user is session user skip following/unfollowing
                if (!ui.getPk().equals(user.getPk())) {
                    // A user already queued, or already in this account's "follows" list, is still
                    // counted as processed but is not queued again.
                    boolean stored = accountStore.existsBulkOperation(user.getPk(), ui.getPk(), "waiting-to-be-followed");
                    boolean exists = accountStore.existsInUserList(user.getPk(), ui.getPk(), "follows");
                    //Check if user is alread exist in list to process in waiting_follow list.

                    //If follow count not reached the limit and user is not stored previously
                    if (pagingState.getProcessedCount() < followAmount && !stored && !exists && isEligible(ui)) {
                        //Store user to waiting list
                        accountStore.insertBulkOperations(user.getPk(), Arrays.asList(new InstagramUserV3[]{ui}), "waiting-to-be-followed", 1);
                        pagingState.setQueuedCount(pagingState.getQueuedCount() + 1);
                    }

                    // processedCount rises for every non-self user checked, queued or not, and it,
                    // not queuedCount, gates queuing. Example: with followAmount 10 and a 25-user
                    // first page, only the first 10 checked can be queued, yet processedCount ends
                    // at 25.
                    pagingState.setProcessedCount(pagingState.getProcessedCount() + 1);
                }

                // Progress is posted for every user on the page, including the skipped session
                // user.
                postProgress(12, pagingState);
            }
            // An empty page ends paging even when a cursor came back with it.
            if (instagramUsers.length == 0) {
                pagingState.setFinished(true);
            }
        }
        return pagingState;
    }

    @Override
    protected int getFailureStringId() {
        return R.string.notFollowingPrivateProfile;
    }
}
