/*
 * Loads the target account's profile on a worker thread for BulkFollowDialog. It sets maxCount
 * from the following count for "follows" or the follower count otherwise, capped at 500000. On
 * success it posts SummaryUpdateTask to the UI thread; on ParseException or RequestException it
 * posts ButtonDisableTask instead. The loading dialog is closed on every path that does not throw.
 */
package app.automation.ui;

import app.error.ParseException;
import app.error.RequestException;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.entitygson.User;

class UserFetchTask implements Runnable {
    final BulkFollowDialog dialog;

    UserFetchTask(BulkFollowDialog bulkFollowDialog) {
        this.dialog = bulkFollowDialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.dialog.activity != null) {
            boolean nonFatalError = true;
            try {
                User userInfo = DateUtils.fetchUserInfo(this.dialog.activity, this.dialog.user, this.dialog.userId);
                this.dialog.maxCount = this.dialog.actionType.equals("follows") ? userInfo.getFollowing_count() : userInfo.getFollower_count();
                // cap the selectable count
                if (this.dialog.maxCount > 500000) {
                    this.dialog.maxCount = 500000;
                }
                this.dialog.activity.runOnUiThread(new SummaryUpdateTask(this, userInfo));
                nonFatalError = false;
            } catch (ParseException e) {
                // the flag stays set, so the action button gets disabled below
            } catch (RequestException e2) {
                // the flag stays set, so the action button gets disabled below
            }
            // Still true unless the success path was reached, so either the summary or the
            // disabled button is posted, never both.
            if (nonFatalError) {
                this.dialog.activity.runOnUiThread(new ButtonDisableTask(this));
            }
        }
        // Runs even when the activity was null, so the progress dialog from startLoading does not
        // stay open.
        if (this.dialog.progressDialog.isShowing()) {
            this.dialog.progressDialog.dismiss();
        }
    }
}
