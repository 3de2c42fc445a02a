/*
 * Handles the bulk dialog's select-all check box. Checking it hides both range rows and sets the
 * range to 0 through totalCount. Unchecking shows the rows again but leaves fromValue and
 * untilValue at that full range.
 */
package app.automation.ui;

import android.view.View;

import android.widget.CompoundButton;

class BulkCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final BulkOperationDialog owner;

    BulkCheckedChangeListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.unfollowAllChecked = isChecked;
        if (isChecked) {
            this.owner.fromLayout.setVisibility(View.GONE);
            this.owner.untilLayout.setVisibility(View.GONE);
            this.owner.fromValue = 0;
            this.owner.untilValue = this.owner.totalCount;
            return;
        }
        this.owner.fromLayout.setVisibility(View.VISIBLE);
        this.owner.untilLayout.setVisibility(View.VISIBLE);
    }
}
