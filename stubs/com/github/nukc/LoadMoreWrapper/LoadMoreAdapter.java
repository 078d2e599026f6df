// Stands in for LoadMoreWrapper (com.github.nukc.LoadMoreWrapper), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.nukc.LoadMoreWrapper;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the wrapped adapter's items followed, while loading more is enabled, by a footer with a
 * progress spinner. When the footer is bound (the list's end comes into view) the listener is
 * asked for the next page, once, until the wrapped adapter's items change, loading more is
 * switched again or the footer leaves the screen and shows again.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /** Handed to the listener, to stop or allow loading more from inside onLoadMore. */
    public class Enabled {
        public void setLoadMoreEnabled(boolean enabled) {
            LoadMoreAdapter.this.setLoadMoreEnabled(enabled);
        }
    }

    private static final int TYPE_FOOTER = -0x4C4D;

    private final RecyclerView.Adapter adapter;
    private final Enabled enabled = new Enabled();
    private OnLoadMoreListener listener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loading = false;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loading = false;
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    void setLoadMoreEnabled(boolean enable) {
        loading = false;
        if (enable == loadMoreEnabled) {
            return;
        }
        loadMoreEnabled = enable;
        int footer = adapter.getItemCount();
        if (enable) {
            notifyItemInserted(footer);
        } else {
            notifyItemRemoved(footer);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        // an empty list has no next page to ask for: its first page is still on its way
        if (loading || listener == null || adapter.getItemCount() == 0) {
            return;
        }
        loading = true;
        // asked after the layout pass, so the listener may change the list at once
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreEnabled && listener != null) {
                    listener.onLoadMore(enabled);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            loading = false;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            adapter.onViewRecycled(holder);
        }
    }
}
