/*
 * A click asks the user list pager adapter to show its bulk menu; nothing else happens here.
 */
package app.settings.ui;

import android.view.View;

class StopClickListener implements android.view.View.OnClickListener {

    final UserListPagerAdapter userListPagerAdapter;

    StopClickListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onClick(View view) {
        userListPagerAdapter.showBulkMenu();
    }
}
