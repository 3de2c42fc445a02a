/*
 * Shows a long toast on the owning BulkFollowTask's dialog activity. The text is the
 * bulkAddedToBeFollowedList string formatted with the count fixed at construction, so it reports
 * the number as it was when the task was created.
 */
package app.automation.ui;

import android.widget.Toast;

import tr.net.lorlabex.instagram.R;

/**
 * task for showing total
 */
class BulkAddedToastTask implements Runnable
{
    final BulkFollowTask owner;
    final int count;

    BulkAddedToastTask(BulkFollowTask bulkFollowTask, int total)
    {
        this.owner = bulkFollowTask;
        this.count = total;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.owner.dialog.activity, this.owner.dialog.activity.getString(R.string.bulkAddedToBeFollowedList, count), Toast.LENGTH_LONG).show();
    }
}
