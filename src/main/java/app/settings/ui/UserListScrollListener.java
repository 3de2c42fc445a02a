/*
 * Endless-scroll hook for a selectable user list: each time the base listener asks for more, the
 * request goes to the SelectableUserListAdapter given at construction.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class UserListScrollListener extends EndlessScrollListener {
    final AutoCommentPagerAdapter bulkPanel;
    final SelectableUserListAdapter userListAdapter;

    UserListScrollListener(AutoCommentPagerAdapter bulkPanel, LinearLayoutManager manager, SelectableUserListAdapter userListAdapter) {
        super(manager);
        this.bulkPanel = bulkPanel;
        this.userListAdapter = userListAdapter;
    }


    /**
     * Passes the page number and item count from the base listener straight to appendPage,
     * unchanged.
     */
    @Override
    public void onLoadMore(int page, int totalItems) {
        userListAdapter.appendPage(page, totalItems);
    }
}
