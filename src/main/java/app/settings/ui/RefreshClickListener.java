/*
 * A click asks the user list pager adapter to show its filter dialog; nothing else happens here.
 */
package app.settings.ui;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {

    final UserListPagerAdapter userListPagerAdapter;

    RefreshClickListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onClick(View view) {
        userListPagerAdapter.showFilterDialog();
    }
}
