/*
 * Endless-scroll hook that forwards both load-more values to appendPage on the pager adapter's
 * userListAdapter field, read at each call so it follows whatever adapter the field holds then.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class PagerScrollListener extends EndlessScrollListener {

    final UserListPagerAdapter userListPagerAdapter;

    PagerScrollListener(UserListPagerAdapter userlistpageradapter, LinearLayoutManager linearlayoutmanager) {
        super(linearlayoutmanager);
        userListPagerAdapter = userlistpageradapter;
    }

    @Override
    public void onLoadMore(int i, int j) {
        userListPagerAdapter.userListAdapter.appendPage(i, j);
    }
}
