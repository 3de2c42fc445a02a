/*
 * Click listener that picks a menu from the owner's userRelationType: 24 shows the
 * follow/following menu, 21 the cancel-request menu, 10 the unblock menu, and any other value the
 * full bulk menu.
 */
package app.automation.ui;

import android.view.View;

class SortClickListener implements View.OnClickListener {
    final UserListFragment owner;


    SortClickListener(UserListFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        if (owner.userRelationType == 24)
            owner.showFollowFollowingMenu();
        else if (owner.userRelationType == 21)
            owner.showCancelRequestMenu();
        else if (owner.userRelationType == 10) {
            owner.showUnblockMenu();
        } else
            owner.showBulkMenuFull();
    }
}
