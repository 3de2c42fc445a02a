/*
 * Sets the progress value and status text of one of the activity's three update rows, chosen by
 * index.
 */
package tr.net.lorlabex.instagram.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressUpdateTask implements Runnable {
    final MaterialActivity activity;
    final int index;
    final int progress;
    final String text;

    ProgressUpdateTask(MaterialActivity activity, int index, int progress, String text) {
        this.activity = activity;
        this.index = index;
        this.progress = progress;
        this.text = text;
    }

    @Override
    public void run() {

        ProgressBar bar;
        TextView statusView;

        // 5: follows list, 6: followers list, anything else: media
        if(this.index == 5) {
            bar = activity.followsProgressBar;
            statusView = activity.followsProgressText;
        } else if(this.index == 6) {
            bar = activity.followersProgressBar;
            statusView = activity.followersProgressText;
        } else {
            bar = activity.mediaProgressBar;
            statusView = activity.mediaProgressText;
        }

        // The index values match MessageHandler's codes: 5 and 6 pick their own rows, and 3 for
        // media lands in the else branch. ProgressBar clamps the value to its range, so 100 or
        // more shows as full.
        bar.setProgress(this.progress);
        statusView.setText(this.text);
    }
}
