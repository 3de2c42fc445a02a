/*
 * Switch listener for BulkFollowDialog. Unchecked shows the index layout again; checked hides it
 * and sets limit, seek bar and count to maxCount.
 */
package app.automation.ui;

import android.view.View;
import android.widget.CompoundButton;

class ProgressToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BulkFollowDialog target;

    ProgressToggleListener(BulkFollowDialog bulkfollowdialog) {
        target = bulkfollowdialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (!flag) {
            target.indexLayout.setVisibility(View.VISIBLE);
            return;
        }
        target.indexLayout.setVisibility(View.GONE);
        // limit is assigned first because the seek bar and count are both set from it.
        target.limit = target.maxCount;
        target.seekBar.setProgress(target.limit);
        target.setCount(target.limit);
    }
}
