/*
 * Connects endless scrolling to paging: when EndlessScrollListener, driven by the given
 * LinearLayoutManager, asks for more, the request goes to the adapter's appendPage.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class PackScrollListener extends EndlessScrollListener {
    final StoryViewersPagerAdapter owner;
    final StoryEngagementAdapter adapter;
    PackScrollListener(StoryViewersPagerAdapter owner, LinearLayoutManager layoutManager, StoryEngagementAdapter adapter) { super(layoutManager); this.owner = owner; this.adapter = adapter; }
    public void onLoadMore(int page, int totalItemsCount) { adapter.appendPage(page, totalItemsCount); }
}
