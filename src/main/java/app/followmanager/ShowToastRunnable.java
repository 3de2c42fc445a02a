/*
 * Shows a long toast on the blocked-list loader's activity, with the number of users it added
 * formatted into a parametric string resource.
 */
package app.followmanager;

import android.widget.Toast;

import tr.net.lorlabex.instagram.R;

class ShowToastRunnable implements Runnable {
    final LoadBlockedListRunnable owner;
    final int totalSuccess;

    ShowToastRunnable(LoadBlockedListRunnable owner, int totalSuccess) {
        this.owner = owner;
        this.totalSuccess = totalSuccess;
    }

    @Override
    public void run() {
        // The activity is reached through the loader's owner.
        Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.bulkAddedToBeUnblockedList, totalSuccess),
                Toast.LENGTH_LONG).show();
    }
}
