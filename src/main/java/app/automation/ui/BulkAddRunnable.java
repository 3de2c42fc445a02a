/*
 * Collects up to 250 users from a search source, one page per call to the dialog's
 * followUsersFromSearch, and adds them to the to-be-followed list. A single PagingState carries
 * counters, the next-page flag and message ids from one call to the next. The loop ends on
 * cancellation, on a list-limit error or on any other exception. Each message for the user is
 * posted with runOnUiThread, and the dialog gets handler message 11 however the run ends.
 */
package app.automation.ui;

import java.util.ArrayList;

import app.error.ListLimitException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

class BulkAddRunnable implements Runnable {
    final SearchFollowDialog outer;
    final String source;

    BulkAddRunnable(SearchFollowDialog searchFollowDialog, String source) {
        this.outer = searchFollowDialog;
        this.source = source;
    }

    @Override
    public void run() {
        PagingState result = new PagingState();
        result.setProcessedCount(0);
        result.setSkippedCount(0);
        result.setHasNextPage(true);
        // This 250 cap is the same number passed as the limit on each search call and checked in
        // the loop's exit test.
        result.setMaxCount(250);
        result.setSuccessMessageId(Integer.valueOf(R.string.successfullyAddedPeopleParametric));
        result.setProgressMessageId(Integer.valueOf(R.string.peopleAreBeingAddedToWaitingToBeFollowedsParametric));
        ArrayList users = new ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        ApiClient apiClient = new ApiClient();
        try {
            // Pages through the source until cancelled, out of pages or 250 users are collected.
            do {
                try {
                    this.outer.followUsersFromSearch(gson, apiClient, this.source, 250, users, result);
                    if (result.isCancelled()) {
                        // Clears the stored cancel flag so that the next bulk run starts
                        // uncancelled.
                        this.outer.sessionPrefs.setCancelBulkFollow(false);
                        break;
                    }
                } catch (ListLimitException e2) {
                    if (this.outer.activity != null) {
                        this.outer.activity.runOnUiThread(new ShowToastRunnable(this));
                    }
                    break;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    break;
                }
            } while (result.hasNextPage() && result.getCollectedCount() < 250);
            if (this.outer.activity != null) {
                this.outer.activity.runOnUiThread(new BulkAddedToastRunnable(this, result));
            }
        } finally {
            // Placed in finally so message 11 is sent after a break and after an error thrown out
            // of the loop.
            this.outer.sendHandlerMessage(11);
        }
    }
}
