/*
 * Handler callback that turns background messages into activity updates by switching on what: 0
 * error, 1 message text, 3/5/6 results of the media, follows and followers updates, 7 and 9
 * failures, 10 marks the update as done, 11 logout check, 12 paging progress, 13 gender screen
 * start. For 3, 5 and 6, arg1 1 means success and 2 means failure. Each of those sets its Done
 * flag before calling checkUpdatesFinished, so that method sees the current state. Returning false
 * leaves the message to the Handler's own handleMessage too.
 */
package tr.net.lorlabex.instagram.activity;

import android.os.Handler;
import android.os.Message;

import app.model.PagingState;
import app.util.DateUtils;

import tr.net.lorlabex.instagram.R;

class MessageHandler implements Handler.Callback {
    final MaterialActivity activity;

    MessageHandler(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.handleError(msg);
        } else if (msg.what == 1) {
            activity.showMessage((String) msg.obj);
        } else if (msg.what == 3) {
            activity.mediaUpdateDone = true;
            // An arg1 other than 1 or 2, such as 0, sets both flags false while Done is still
            // true.
            activity.mediaUpdateSucceeded = msg.arg1 == 1;
            activity.mediaUpdateFailed = msg.arg1 == 2;
            if (activity.mediaUpdateSucceeded) {
                activity.updateProgress(msg.what, activity.getString(R.string.mediaUpdateFinished), 100);
                // Only a successful media update reports 100 and calls onMediaUpdated. Follows and
                // followers call onFollowListsUpdated even on failure.
                activity.onMediaUpdated(msg);
            }
            activity.checkUpdatesFinished();
        } else if (msg.what == 5) {
            activity.followsUpdateDone = true;
            activity.followsUpdateSucceeded = msg.arg1 == 1;
            activity.followsUpdateFailed = msg.arg1 == 2;
            if (activity.followsUpdateSucceeded) {
                activity.updateProgress(msg.what, activity.getString(R.string.followsListUpdateFinished), 100);
            }
            activity.onFollowListsUpdated();
            activity.checkUpdatesFinished();
        } else if (msg.what == 6) {
            activity.followersUpdateDone = true;
            activity.followersUpdateSucceeded = msg.arg1 == 1;
            activity.followersUpdateFailed = msg.arg1 == 2;
            if (activity.followersUpdateSucceeded) {
                activity.updateProgress(msg.what, activity.getString(R.string.followedBysListUpdateFinished), 100);
            }
            activity.onFollowListsUpdated();
            activity.checkUpdatesFinished();
        } else if (msg.what == 7) {
            activity.setErrorState(true);
            activity.finishUpdate();
        } else if (msg.what == 9) {
            activity.setErrorState(true);
            activity.finishUpdate();
            // Same as message 7, followed by a login request.
            activity.requestLogin();
        } else if (msg.what == 10) {
            activity.hideWaitDialog();
            activity.preferences.setUpdated(activity.currentUser.getPk(), true);
            activity.preferences.setLastUpdateTime(activity.currentUser.getPk(), DateUtils.now());
        } else if (msg.what == 11) {
            activity.checkLogout();
        } else if (msg.what == 12) {
            PagingState pagingState = (PagingState) msg.obj;
            int actualProgress = DateUtils.getPercent(pagingState.getCurrent(), pagingState.getTotal());

            // The bar shows current against total. The main text uses the progress format with
            // current and total when one is set, otherwise the plain message; the count line
            // formats count.
            activity.waitProgressBar.setProgress(actualProgress);
            activity.waitMessageText.setText(pagingState.getProgressFormatRes() != null
                    ? activity.getString(pagingState.getProgressFormatRes(), pagingState.getCurrent(), pagingState.getTotal())
                    : activity.getString(pagingState.getMessageRes()));
            activity.waitCountText.setText(activity.getString(pagingState.getCountFormatRes(), pagingState.getCount()));
        } else if (msg.what == 13) {
            // runOnUiThread runs FragmentStartRunnable at once when already on the UI thread and
            // posts it otherwise.
            activity.runOnUiThread(new FragmentStartRunnable(this, msg));
        }

        return false;
    }
}
