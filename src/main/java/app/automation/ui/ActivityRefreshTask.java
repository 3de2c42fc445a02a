package app.automation.ui;

import tr.net.lorlabex.instagram.activity.MaterialActivity;

/**
 * task for refreshing dashboard
 */
class ActivityRefreshTask implements Runnable
{
    /**
     * This casts dialog.activity to MaterialActivity, so any other host activity throws
     * ClassCastException.
     */
    final BulkFollowTask owner;

    ActivityRefreshTask(BulkFollowTask bulkFollowTask)
    {
        this.owner = bulkFollowTask;
    }

    @Override
    public void run()
    {
        ((MaterialActivity)this.owner.dialog.activity).refresh();
    }
}
