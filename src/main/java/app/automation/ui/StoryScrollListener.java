/*
 * Scroll listener built on EndlessScrollListener that hands each load-more event, with its page
 * number and total item count, to the owner's adapter.loadMore.
 */
package app.automation.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.scroll.EndlessScrollListener;

class StoryScrollListener extends EndlessScrollListener {
    final StoryAnalysisFragment owner;


    StoryScrollListener(StoryAnalysisFragment ownerInput, LinearLayoutManager layoutManager) {
        super(layoutManager);
        owner = ownerInput;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        owner.adapter.loadMore(page, totalItemsCount);
    }
}
