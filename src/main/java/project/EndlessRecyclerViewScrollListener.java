/*
 * Asks the subclass for the next page through onLoadMore when the furthest visible item of a
 * staggered grid comes within the threshold of the end. The loading flag lets only one request run
 * at a time: it clears once the item count grows past the count seen when the last page arrived. A
 * request that adds no items leaves the flag set, so no further page is asked for.
 */
package project;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Вызывает onLoadMore, когда список прокручен близко к концу
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How many rows may remain below the last visible item before the next page is asked for.
     */
    private int visibleThreshold = 5;
    /**
     * Starts at 0, so the first onLoadMore call gets page 1.
     */
    private int currentPage = 0;
    /**
     * Item count once the last page had arrived. After a request, no new one is made until the
     * count grows past it.
     */
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    private StaggeredGridLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold counts rows, so it is scaled to items: with 2 spans, 5 rows become 10
        // items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With 10 items of threshold and 20 items loaded, a last visible position of 11 asks for
        // more (11 + 10 > 20), but position 10 does not.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
