// Stands in for LoadMoreWrapper (com.github.nukc.LoadMoreWrapper), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.nukc.LoadMoreWrapper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list's adapter in a {@link LoadMoreAdapter} and puts it into the RecyclerView.
 */
public class LoadMoreWrapper {

    private final LoadMoreAdapter loadMoreAdapter;

    private LoadMoreWrapper(RecyclerView.Adapter<?> adapter) {
        loadMoreAdapter = new LoadMoreAdapter(adapter);
    }

    public static LoadMoreWrapper with(RecyclerView.Adapter<?> adapter) {
        return new LoadMoreWrapper(adapter);
    }

    /** Whether the next page is still asked for; false once the last page has arrived. */
    public LoadMoreWrapper setLoadMoreEnabled(boolean enabled) {
        loadMoreAdapter.setLoadMoreEnabled(enabled);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        loadMoreAdapter.setLoadMoreListener(listener);
        return this;
    }

    public void into(RecyclerView recyclerView) {
        recyclerView.setAdapter(loadMoreAdapter);
    }
}
