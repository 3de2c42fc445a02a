/*
 * Click handler for the sort button. It flips the adapter's sort order, then sets the button's end
 * drawable to a down arrow when the adapter reports ascending order and to an up arrow otherwise.
 * A progress dialog is shown before the toggle and dismissed after the drawable is set.
 */
package app.followmanager;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import app.settings.ui.PagedUserListAdapter;

import tr.net.lorlabex.instagram.R;

class ToggleArrowClickListener implements View.OnClickListener {
    final BulkUnfollowService owner;
    final ProgressDialog progressDialog;
    final PagedUserListAdapter expandableListAdapter;
    final Button sortButton;

    ToggleArrowClickListener(BulkUnfollowService owner, ProgressDialog progressDialog, PagedUserListAdapter expandableListAdapter, Button button) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.expandableListAdapter = expandableListAdapter;
        this.sortButton = button;
    }

    @Override
    public void onClick(View view) {
        progressDialog.show();
        expandableListAdapter.toggleSort();
        // The arrow is chosen after toggleSort, so it reflects the new order; for example, going
        // from descending to ascending shows arrow_down.
        Drawable drawable = expandableListAdapter.isAscending() ?
                owner.activity.getResources().getDrawable(R.drawable.arrow_down) :
                owner.activity.getResources().getDrawable(R.drawable.arrow_up);
        // Only the right-hand drawable is set; the null arguments clear any left, top and bottom
        // drawables.
        sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        progressDialog.dismiss();
    }
}
