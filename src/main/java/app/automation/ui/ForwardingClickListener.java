/*
 * Click handler that reads the BulkFollowDialog's count input through parseCount and moves the
 * dialog's seek bar to that value with setSeekProgress.
 */
package app.automation.ui;

import android.view.View;

class ForwardingClickListener implements View.OnClickListener {
    final BulkFollowDialog target;

    ForwardingClickListener(BulkFollowDialog bulkfollowdialog) {
        target = bulkfollowdialog;
    }

    @Override
    public void onClick(View view) {
        target.setSeekProgress(target.parseCount(target.countInput));
    }
}
