package app.automation.ui;

import app.error.LoginException;
import app.error.SessionException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

/**
 * Runs followBatch repeatedly until the state is done, no page is left, or followAmount users are
 * counted. Message 11 is always posted at the end.
 */
class FollowTask implements Runnable {
    final FollowFragment screen;

    FollowTask(FollowFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        PagingState state = new PagingState();
        state.setCount(0);
        state.setFollowedCount(0);
        state.setHasMore(true);
        state.setLimit(this.screen.followAmount);
        state.setProgressMessageId(this.screen.getProgressMessageId());
        state.setSuccessMessageId(this.screen.getSuccessMessageId());
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

        ApiClient client = new ApiClient();
        String message = null;
        try {
            // Only GenderFilterFragment turns its coordinates into searchText first. Note the
            // argument order: longitude, then latitude.
            if (this.screen instanceof GenderFilterFragment)
                this.screen.searchText = client.resolveLocation(this.screen.longitude, this.screen.latitude);
            while (true) {
                try {
                    screen.followBatch(gson, client, state);
                    if (state.isDone())
                        break;
                    // The cancel flag is cleared after every batch and again in finally, so a
                    // cancel request stops only the run in progress.
                    this.screen.sessionManager.setCancelBulkFollow(false);
                    if (!(state.hasMore() && state.getCount() < screen.followAmount))
                        break;
                } catch (SessionException e) {
                    e.printStackTrace();
                    message = screen.activity.getString(R.string.reachedGenderLimit);
                    break;
                } catch (LoginException e) {
                    e.printStackTrace();
                    message = screen.activity.getString(R.string.rateLimitOccurred);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                } finally {
                    this.screen.sessionManager.setCancelBulkFollow(false);
                }
            }
            if (message == null)
                message = this.screen.buildAddedMessage(state);
            if (this.screen.activity != null)
                this.screen.activity.runOnUiThread(new ToastRunnable(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posted in finally so message 11 goes out even if building or showing the toast
            // throws.
            this.screen.postMessage(11);
        }
    }
}
