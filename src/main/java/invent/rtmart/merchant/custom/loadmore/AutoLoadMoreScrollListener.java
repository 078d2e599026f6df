/*
 * Calls the subclass's loadMore() when a RecyclerView stops scrolling with its final adapter item
 * on screen. On each scroll-state change it caches the layout manager in a field and reads the
 * item count and last visible position from it. It fires only if the list has children, that
 * position is the final index and the view is idle.
 */
package invent.rtmart.merchant.custom.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

abstract class AutoLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private int lastVisibleItemPosition, totalItemCount;
    private StaggeredGridLayoutManager sm;
    private LinearLayoutManager lm;
    private int[] lastPositions;

    @Override
    public void onScrollStateChanged(RecyclerView view, int y) {
        super.onScrollStateChanged(view, y);
        // LinearLayoutManager is tested first, and once lm is cached it takes precedence over sm
        // in the branch below.
        if(view.getLayoutManager() instanceof LinearLayoutManager)
            lm = (LinearLayoutManager) view.getLayoutManager();
        else if(view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            sm = (StaggeredGridLayoutManager) view.getLayoutManager();
            lastPositions = sm.findLastVisibleItemPositions(null);
        }
        int visibleItemCount = view.getChildCount();
        if(lm != null) {
            totalItemCount = lm.getItemCount();
            lastVisibleItemPosition = lm.findLastVisibleItemPosition();
        } else if(sm != null) {
            totalItemCount = sm.getItemCount();
            // The largest last visible position across all spans is checked, so in a multi-column
            // grid the end is detected whichever span shows the final item.
            lastVisibleItemPosition = lastPositions[0];
            for (int p : lastPositions) lastVisibleItemPosition = Math.max(lastVisibleItemPosition, p);
        }
        // Example: with 20 items and position 19 last visible, loadMore() fires once scrolling
        // settles. It does not fire at position 18 or while still dragging, and an empty list with
        // no children never fires.
        boolean canLoadMore = visibleItemCount > 0 && (totalItemCount - 1) == lastVisibleItemPosition && view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        if(!canLoadMore) return;
        loadMore();
    }

    public abstract void loadMore();
}
