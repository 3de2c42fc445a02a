/*
 * Posted to the UI thread when a bulk add ends, it shows a long toast whose text is formatted with
 * the added count from the run's PagingState.
 */
package app.automation.ui;

import android.widget.Toast;

import app.model.PagingState;
import tr.net.lorlabex.instagram.R;

class BulkAddedToastRunnable implements Runnable {
    final BulkAddRunnable outer;
    final PagingState result;

    BulkAddedToastRunnable(BulkAddRunnable bulkAddRunnable, PagingState result) {
        this.outer = bulkAddRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        Toast.makeText(this.outer.outer.activity, this.outer.outer.activity.getString(R.string.bulkAddedToBeFollowedList, new Object[]{Integer.valueOf(this.result.getAddedCount())}), Toast.LENGTH_LONG).show();
    }
}
