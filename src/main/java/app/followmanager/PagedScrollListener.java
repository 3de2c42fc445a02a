/*
 * Endless-scroll listener on a linear layout manager. Each load-more callback passes its page
 * number and total item count to the owner's list state through appendPage.
 */
package app.followmanager;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class PagedScrollListener extends EndlessScrollListener {
    final BulkUnfollowService owner;

    PagedScrollListener(BulkUnfollowService owner, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.owner = owner;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        owner.listState.appendPage(page, totalItemsCount);
    }
}
