/*
 * Connects endless scrolling to the media stats list. When the base listener reaches the end, it
 * calls appendPage on the held MediaStatsAdapter with the page number and the total item count.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class PagingScrollListener extends EndlessScrollListener {
    final MediaStatsPagerAdapter owner;
    final MediaStatsAdapter toggle;

    PagingScrollListener(MediaStatsPagerAdapter owner, LinearLayoutManager layoutManager, MediaStatsAdapter adapter) {
        super(layoutManager);
        this.owner = owner;
        this.toggle = adapter;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        this.toggle.appendPage(page, totalItemsCount);
    }
}
