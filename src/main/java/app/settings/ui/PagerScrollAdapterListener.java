/*
 * Endless-scroll hook tied to one UserEngagementAdapter: when the base listener asks for more
 * items, both values it supplies go unchanged to that adapter's appendPage. The pager adapter
 * reference is kept but not read.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class PagerScrollAdapterListener extends EndlessScrollListener {

    final UserListPagerAdapter userListPagerAdapter;
    final UserEngagementAdapter adapter;

    PagerScrollAdapterListener(UserListPagerAdapter userlistpageradapter, LinearLayoutManager linearlayoutmanager, UserEngagementAdapter userengagementadapter) {
        super(linearlayoutmanager);
        userListPagerAdapter = userlistpageradapter;
        adapter = userengagementadapter;
    }

    @Override
    public void onLoadMore(int i, int j) {
        adapter.appendPage(i, j);
    }
}
