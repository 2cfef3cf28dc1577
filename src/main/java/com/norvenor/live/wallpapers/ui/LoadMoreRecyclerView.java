package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

/**
 * A RecyclerView that asks its listener for the next page when the last item shows. The adapter
 * given to setAdapter is wrapped in wrapAdapter, which adds an optional header and a footer that
 * shows the load state.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public WrapAdapter wrapAdapter;
    public OnLoadMoreListener loadMoreListener;
    public TextView footerView;
    public boolean autoLoadMore;
    public boolean loading;
    public boolean hasLoadAll;
    public boolean loadError;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        // A tap on the error footer retries the failed page.
        footerView.setOnClickListener(v -> {
            if (loadError) {
                setLoadError(false);
                loadMore();
            }
        });
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
        updateFooter();
    }

    public void setHasLoadAll(boolean loadAll) {
        hasLoadAll = loadAll;
        loading = false;
        updateFooter();
    }

    public void setLoadError(boolean error) {
        loadError = error;
        loading = false;
        updateFooter();
    }

    /**
     * Ends the running page load; the adapter has already been told about the new items.
     */
    public void notifyMoreFinish(int count) {
        loading = false;
        updateFooter();
    }

    /**
     * Refreshes the row at the given position of the wrapped adapter.
     */
    public void notifyItemUpdated(int position) {
        wrapAdapter.notifyItemChanged(position + wrapAdapter.getHeaderCount());
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (wrapAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The last data row sits just before the footer.
        if (wrapAdapter.inner.getItemCount() > 0 && last >= wrapAdapter.getItemCount() - 2) {
            loadMore();
        }
    }

    public void loadMore() {
        if (loadMoreListener == null || !autoLoadMore || loading || hasLoadAll || loadError) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    public void updateFooter() {
        footerView.setText(loadError ? R.string.list_load_more_failed
                : hasLoadAll ? R.string.list_no_more : R.string.list_loading);
        footerView.setVisibility(autoLoadMore || loadError ? View.VISIBLE : View.GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Puts headerView (when set) at position 0, then the inner adapter's rows, then the footer.
     * Data set and item changes of the inner adapter (the only ones the adapters notify) are passed
     * on shifted by the header.
     */
    public class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {
        public static final int TYPE_HEADER = Integer.MIN_VALUE;
        public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

        public final Adapter inner;
        public View headerView;

        public WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }
            });
        }

        public int getHeaderCount() {
            return headerView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - getHeaderCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerView : footerView;
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - getHeaderCount());
            }
        }

        /**
         * In a grid the header and the footer take a whole row.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
