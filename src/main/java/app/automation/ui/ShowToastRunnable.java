/*
 * Posted to the UI thread when a bulk add hits the list limit, it opens the activity's list-limit
 * dialog.
 */
package app.automation.ui;

import tr.net.lorlabex.instagram.activity.MaterialActivity;

class ShowToastRunnable implements Runnable {
    final BulkAddRunnable owner;

    ShowToastRunnable(BulkAddRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((MaterialActivity) this.owner.outer.activity).showListLimitDialog();
    }
}
