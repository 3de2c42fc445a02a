/*
 * Endless-scroll callback for the story viewers pager that passes each load-more request on to the
 * owner's user list adapter.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class InfiniteScrollListener extends EndlessScrollListener {
    final StoryViewersPagerAdapter owner;

    InfiniteScrollListener(StoryViewersPagerAdapter type, LinearLayoutManager linearlayoutmanager) {
        super(linearlayoutmanager);
        owner = type;
    }

    @Override
    public void onLoadMore(int i, int j) {
        // Both values are passed on exactly as EndlessScrollListener supplies them.
        owner.userListAdapter.appendPage(i, j);
    }
}
