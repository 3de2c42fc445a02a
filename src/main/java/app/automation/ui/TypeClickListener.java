/*
 * Click listener that picks an action menu from userRelationType: 21 gives the cancel-request
 * menu, 10 the unblock menu, and any other value the full action menu.
 */
package app.automation.ui;

import android.view.View;

class TypeClickListener implements View.OnClickListener {
    final UserListFragment owner;


    TypeClickListener(UserListFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        if (owner.userRelationType == 21) {
            owner.showCancelRequestActionMenu();
        } else if (owner.userRelationType == 10) {
            owner.showUnblockActionMenu();
        } else {
            owner.showActionMenuFull();
        }
    }
}
