/*
 * Applies or reverts the filter dialog's choices on the owning UserFilterFragment when its
 * positive or negative button is pressed.
 */
package app.automation.ui;

import android.content.DialogInterface;
import android.view.View;

import app.settings.ui.PagedUserListAdapter;
import tr.net.lorlabex.instagram.R;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PagedUserListAdapter adapter;
    final UserFilterFragment owner;

    ConfirmDialogListener(UserFilterFragment owner, PagedUserListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. The badge counts active filters: one for a sort
        // other than rbAllPosts and one for the mutuals switch. Both give "2", one gives "1" and
        // none hides the badge.
        if (which == - 1) {
            if (this.owner.selectedFilterId != R.id.rbAllPosts) {
                this.owner.filterBadge.setVisibility(View.VISIBLE);
                if (this.owner.showMutualsSwitch.isChecked()) {
                    this.owner.filterBadge.setText("2");
                } else {
                    this.owner.filterBadge.setText("1");
                }
            } else if (!this.owner.showMutualsSwitch.isChecked()) {
                this.owner.filterBadge.setVisibility(View.GONE);
            } else {
                this.owner.filterBadge.setVisibility(View.VISIBLE);
                this.owner.filterBadge.setText("1");
            }

            // The same sort index and mutuals flag go to the adapter and the list controller
            // before the fragment is called with the adapter.
            int newFilterIndex = this.owner.getFilterIndex();
            this.adapter.setSortMode(newFilterIndex);
            this.adapter.setExpanded(this.owner.showMutualsSwitch.isChecked());
            this.owner.userListController.setMutualsOnly(this.owner.showMutualsSwitch.isChecked());
            this.owner.userListController.setFilterType(newFilterIndex);
            UserFilterFragment.access$3600(this.owner, this.adapter);
        } else if (which == - 2) {
            this.owner.selectedFilterId = UserFilterFragment.access$3500(this.owner, this.adapter.getSortMode());
            this.owner.showMutualsSwitch.setChecked(this.adapter.isExpanded());
        }
    }
}
