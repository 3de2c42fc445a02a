/*
 * A click asks the user list pager adapter to show its action menu; nothing else happens here.
 */
package app.settings.ui;

import android.view.View;

class RefreshButtonListener implements android.view.View.OnClickListener {

    final UserListPagerAdapter userListPagerAdapter;

    RefreshButtonListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onClick(View view) {
        userListPagerAdapter.showActionMenu();
    }
}
