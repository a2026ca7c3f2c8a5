package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page when the user scrolls to the last item.
 * One request runs at a time: notifyLoaded or setLoadError(true) ends it.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener onLoadMoreListener;
    /**
     * Off until the first page is shown, so the empty list can't trigger a load.
     */
    public boolean autoLoadMoreEnable = false;
    public boolean loading = false;
    /**
     * Once true, no more pages are requested until it is set back to false.
     */
    public boolean hasLoadAll = false;

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    /**
     * A failed page ends loading, so the next scroll to the end asks for it again.
     */
    public void setLoadError(boolean loadError) {
        // false leaves loading as it is.
        if (loadError) {
            loading = false;
        }
    }

    /**
     * A page arrived (count items, possibly none); the adapter has already been updated.
     */
    public void notifyLoaded(int count) {
        // count is ignored; an empty page does not stop loading, only setHasLoadAll does.
        loading = false;
    }

    public void refreshItem(int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Any of these blocks a request; loading keeps a second one from starting while a page is
        // pending.
        if (!autoLoadMoreEnable || loading || hasLoadAll || onLoadMoreListener == null) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so both list kinds are covered.
        if (adapter == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With an empty adapter last is NO_POSITION, so nothing loads; with 20 items it fires once
        // position 19 shows.
        if (last != NO_POSITION && last >= adapter.getItemCount() - 1) {
            // Set before posting, so scroll callbacks that arrive before the post runs don't queue
            // another load.
            loading = true;
            // Scroll callbacks may run inside a layout pass, where the adapter must not change;
            // a page served from the local cache would change it at once, so the call waits.
            final OnLoadMoreListener listener = onLoadMoreListener;
            // The listener is captured now, so clearing the field before the post runs doesn't
            // lead to a null call.
            post(listener::onLoadMore);
        }
    }
}
