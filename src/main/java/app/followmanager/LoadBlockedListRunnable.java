/*
 * Pages through the account's blocked list from the remote API. Each user that is not already
 * pending as waiting-to-be-unblocked is saved and added to that list, and the activity gets
 * progress event 12 after every entry. A stop request stored in the session preferences ends the
 * run early. A failed or malformed page also ends it, counted as an error. When the loop ends, a
 * toast shows how many users were added, and event 11 is sent from the finally block on every exit
 * path.
 */
package app.followmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.PagingState;
import app.util.ApiClient;
import app.util.SessionPrefs;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

class LoadBlockedListRunnable implements Runnable {
    final BulkUnfollowService owner;

    LoadBlockedListRunnable(BulkUnfollowService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int totalSuccess;
        SessionPrefs prefs = SessionPrefs.getInstance(owner.activity);
        // A fresh state starts with no cursor, so the first request fetches the first page. Counts
        // start at zero and the maximum is unbounded.
        PagingState pagingState = new PagingState();
        pagingState.setMessage((String) null);
        pagingState.setNextMaxId((String) null);
        pagingState.setErrorCount(0);
        pagingState.setSuccessCount(0);
        pagingState.setMaxCount(Integer.MAX_VALUE);
        pagingState.setProgressMessageRes(Integer.valueOf(R.string.peopleAreBeingAddedToWaitingToBeUnblockeds));
        pagingState.setResultMessageRes(Integer.valueOf(R.string.successfullyAddedPeopleParametric));
        ApiClient apiClient = new ApiClient();
        try {
            String nextMaxId;
            do {
                try {
                    // A cancellation set inside the page loop keeps the do-while going one more
                    // pass so that this branch can clear the stored stop request. Without that
                    // reset, the next run would stop before handling its first blocked user.
                    if (pagingState.isCancelled()) {
                        prefs.setStopRequested(false);
                        break;
                    }
                    try {
                        // A failure or a reply without the blocked list counts as an error and
                        // ends the loop.
                        JSONObject response = apiClient.getBlockedList(owner.activity, owner.currentUser, pagingState.getNextMaxId());
                        if (response != null && response.has("blocked_list")) {
                            // When next_max_id is absent, the cursor becomes null, and the
                            // do-while ends after this page.
                            if (response.has("next_max_id")) {
                                pagingState.setNextMaxId(response.getString("next_max_id"));
                            } else {
                                pagingState.setNextMaxId((String) null);
                            }
                            JSONArray blockedList = response.getJSONArray("blocked_list");
                            for (int i = 0; i < blockedList.length(); i++) {
                                // The stop request is checked before each user, so a stop in the
                                // middle of a page leaves the rest of that page unprocessed.
                                if (prefs.isStopRequested()) {
                                    pagingState.setCancelled(true);
                                    break;
                                }
                                JSONObject object = blockedList.getJSONObject(i);
                                if (object != null) {
                                    User user = new User();
                                    // A missing key throws, and the run ends with an error.
                                    user.setPk(object.getString("user_id"));
                                    user.setUsername(object.getString("username"));
                                    user.setFull_name(object.getString("full_name"));
                                    user.setProfile_pic_url(object.getString("profile_pic_url"));
                                    if (object.has("block_at")) {
                                        Calendar calendar = Calendar.getInstance();
                                        // block_at is treated as seconds and scaled to
                                        // milliseconds; for example, 1700 becomes 1,700,000 ms.
                                        calendar.setTimeInMillis(object.getLong("block_at") * 1000L);
                                        user.setCreationDate(calendar.getTime());
                                    }
                                    // Users already pending unblocking are skipped and not
                                    // counted, so repeating the run adds no duplicates. For
                                    // example, a page of 5 users with 2 already pending adds 3 to
                                    // the success count.
                                    if (!owner.database.isActionPending(owner.currentUser.getPk(), user.getPk(), "waiting-to-be-unblocked")) {
                                        owner.database.saveListUser(this.owner.currentUser.getPk(), user);
                                        owner.database.updateUserLists(this.owner.currentUser.getPk(), Arrays.asList(user.getPk()),
                                                new ArrayList<String>(), "waiting-to-be-unblocked");
                                        pagingState.setSuccessCount(pagingState.getSuccessCount() + 1);
                                    }
                                }
                                // Progress is reported after every array entry, including null and
                                // skipped entries.
                                if (owner.activity != null && owner.activity instanceof MaterialActivity) {
                                    ((MaterialActivity) owner.activity).onBulkOperationProgress(12, pagingState);
                                }
                            }
                        } else {
                            pagingState.setErrorCount(pagingState.getErrorCount() + 1);
                            break;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        pagingState.setErrorCount(pagingState.getErrorCount() + 1);
                        break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    pagingState.setErrorCount(pagingState.getErrorCount() + 1);
                    break;
                }
                // The loop repeats while a cursor exists, or while a cancellation still has to be
                // handled at the top.
                nextMaxId = pagingState.getNextMaxId();
            } while (nextMaxId != null || pagingState.isCancelled());

            // The toast reports only the number of newly added users; the error count is not
            // shown.
            totalSuccess = pagingState.getSuccessCount();
            if (owner.activity != null) {
                owner.activity.runOnUiThread(new ShowToastRunnable(this, totalSuccess));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Event 11 is sent even when an exception ended the run.
            if (owner.activity != null && owner.activity instanceof MaterialActivity) {
                ((MaterialActivity) owner.activity).onBulkOperationEvent(11);
            }
        }

    }
}
