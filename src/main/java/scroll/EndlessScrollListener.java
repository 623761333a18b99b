package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page (onLoadMore) when a list scrolls near its end. The one endless scroll
 * listener of the tree (also imported as scrolling., app.scroll. and pagination.).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 5;

    private final RecyclerView.LayoutManager layoutManager;
    private int fetchedSize;
    private boolean loading;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (dy <= 0 || layoutManager == null) return;
        int total = layoutManager.getItemCount();
        if (loading && total > fetchedSize) {
            loading = false;
            fetchedSize = total;
        }
        if (!loading && lastVisiblePosition() + THRESHOLD >= total) {
            loading = true;
            onLoadMore();
        }
    }

    /** Page bookkeeping: the item count fetched so far, and whether a load is in flight. */
    public void resetState(int fetchedSize, boolean loading) {
        this.fetchedSize = fetchedSize;
        this.loading = loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private int lastVisiblePosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null))
                last = Math.max(last, p);
            return last;
        }
        return layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
    }
}
