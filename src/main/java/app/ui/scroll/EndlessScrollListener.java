/*
 * Watches downward scrolls of a list laid out by a LinearLayoutManager. When the last visible
 * position comes within five of the item count, it calls onLoadMore with the next page number. The
 * loading flag and previousTotal make sure only one request fires each time the list grows.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * A load is triggered once fewer than five positions remain after the last visible one.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * This starts true, so the first downward scroll only records the item count, and loading is
     * cleared once that count exceeds zero.
     */
    private boolean loading = true;
    private int startingPage = 0;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Scrolls that are upward or purely horizontal never trigger a load.
        if (dy > 0) {

            int totalItemCount = layoutManager.getItemCount();
            // Despite its name, this holds the last visible position.
            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

            // If the list has shrunk, for example after being cleared, the page returns to
            // startingPage and the count is recorded again. An empty list also sets loading back
            // to true, so requests wait until items arrive.
            if (totalItemCount < previousTotal) {
                this.currentPage = this.startingPage;
                this.previousTotal = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            // Once the count has grown past the recorded total, the pending request counts as
            // answered.
            if (loading && (totalItemCount > previousTotal)) {
                loading = false;
                previousTotal = totalItemCount;
            }

            // For example, with 20 items and the last visible position at 16, 16+5=21 is greater
            // than 20, so currentPage is incremented and onLoadMore is called. loading then blocks
            // further calls until the count rises above 20.
            if (!loading && (firstVisibleItem + visibleThreshold) > totalItemCount) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount);
                loading = true;
            }
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
