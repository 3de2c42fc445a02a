/*
 * Fills BulkFollowDialog's summary on the UI thread once UserFetchTask has the target's profile,
 * then enables count selection.
 */
package app.automation.ui;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

class SummaryUpdateTask implements Runnable {
    final User user;
    final UserFetchTask fetchTask;

    SummaryUpdateTask(UserFetchTask userFetchTask, User user) {
        this.fetchTask = userFetchTask;
        this.user = user;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fetchTask.dialog.usernameView.setText("@" + this.user.getUsername());
        // Shows the following count for "follows" and the follower count otherwise. The shown
        // number is not capped, though maxCount is.
        this.fetchTask.dialog.totalView.setText(this.fetchTask.dialog.activity.getString(R.string.totalFollowingsSummary, new Object[]{String.valueOf(this.fetchTask.dialog.actionType.equals("follows") ? this.user.getFollowing_count() : this.user.getFollower_count())}));
        // The seek bar is bound before the count field, so the field's range filter is added after
        // setCount has written the starting value.
        this.fetchTask.dialog.bindSeekBar();
        this.fetchTask.dialog.bindCountInput();
    }
}
