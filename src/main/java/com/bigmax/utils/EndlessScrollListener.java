package com.bigmax.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for the next page when the grid is scrolled near its end. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Loads the next page once the last visible item is within 6 of the end. With 24 items,
     * reaching position 18 triggers it.
     */
    private static final int THRESHOLD = 6;
    private final GridLayoutManager layoutManager;
    /**
     * Page 1 is the one shown first, so the first onLoadMore asks for page 2.
     */
    private int page = 1;
    private int previousTotal = 0;
    /**
     * Starts true so that the first page's arrival, not a scroll, sets previousTotal.
     */
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // A page has come in once the item count grows
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Only scrolls downward count. While a page is loading, no further one is asked for.
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            page++;
            loading = true;
            onLoadMore(page, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
