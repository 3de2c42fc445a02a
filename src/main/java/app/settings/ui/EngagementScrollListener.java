/*
 * Endless-scroll hook for a media list: each time the base listener asks for more, the request is
 * handed to the MediaToBeLikedAdapter given at construction.
 */
package app.settings.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class EngagementScrollListener extends EndlessScrollListener {
    final AutoCommentPagerAdapter bulkPanel;
    final MediaToBeLikedAdapter scrollAdapter;

    EngagementScrollListener(AutoCommentPagerAdapter bulkPanel, LinearLayoutManager manager, MediaToBeLikedAdapter scrollAdapter) {
        super(manager);
        this.bulkPanel = bulkPanel;
        this.scrollAdapter = scrollAdapter;
    }

    /**
     * Passes the page number and item count from the base listener straight to appendPage,
     * unchanged.
     */
    @Override
    public void onLoadMore(int page, int totalItems) {
        scrollAdapter.appendPage(page, totalItems);
    }
}
