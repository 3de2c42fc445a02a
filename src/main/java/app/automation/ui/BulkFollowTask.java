/*
 * Runs one bulk-follow pass on a worker thread. It builds a fresh PagingState, then calls one of
 * BulkFollowDialog's page fetchers until the processed count reaches the dialog's limit, the user
 * cancels, or a fetch fails. The fetchers advance the state's cursor and counts in place.
 * Afterwards it reports how many were added, and handler message 11 is sent in every case.
 */
package app.automation.ui;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.error.ListLimitException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

class BulkFollowTask implements Runnable {
    final BulkFollowDialog dialog;

    BulkFollowTask(BulkFollowDialog bulkFollowDialog) {
        this.dialog = bulkFollowDialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        PagingState pagingState = new PagingState();
        pagingState.setCursor((String) null);
        pagingState.setProcessedCount(0);
        pagingState.setAddedCount(0);
        // The limit is copied when the run starts, but the loop condition below reads dialog.limit
        // live.
        pagingState.setLimit(this.dialog.limit);
        pagingState.setStartMessageId(Integer.valueOf(R.string.peopleAreBeingAddedToWaitingToBeFollowedsParametric));
        pagingState.setSuccessMessageId(Integer.valueOf(R.string.successfullyAddedPeopleParametric));
        ApiClient apiClient = new ApiClient();
        try {
            do {
                try {
                    // The remote flag is read before every page, so the data source can change
                    // during a run.
                    if (FirebaseRemoteConfig.getInstance().getBoolean("followers_update_from_website")) {
                        this.dialog.fetchEdgePage(apiClient, this.dialog.userId, this.dialog.actionType, pagingState);
                    } else {
                        this.dialog.fetchFollowersPage(apiClient, this.dialog.userId, this.dialog.actionType, pagingState);
                    }
                    if (pagingState.isCancelled()) {
                        // Clears the cancel flag so the next run does not stop at once.
                        this.dialog.settings.setCancelBulkFollow(false);
                        break;
                    }
                } catch (ListLimitException e) {
                    // The activity can be gone by now; without it, no refresh is posted.
                    if (this.dialog.activity != null) {
                        this.dialog.activity.runOnUiThread(new ActivityRefreshTask(this));
                    }
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    pagingState.setProcessedCount(pagingState.getProcessedCount() + 1);
                    break;
                }
            } while (pagingState.getProcessedCount() < this.dialog.limit);
            final int addedCount = pagingState.getAddedCount();
            if (this.dialog.activity != null) {
                this.dialog.activity.runOnUiThread(new BulkAddedToastTask(this, addedCount));
            }
        } finally {
            // Inside finally, so message 11 goes out even if a runtime exception escapes the loop.
            this.dialog.sendHandlerMessage(11);
        }
    }
}
