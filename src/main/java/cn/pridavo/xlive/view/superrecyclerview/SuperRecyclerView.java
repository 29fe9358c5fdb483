/*
 * Builds its children in code: a SwipeRefreshLayout that wraps the RecyclerView, with an empty
 * TextView and a bottom ProgressBar stacked above them in the FrameLayout. Two paths drive the
 * extra views. The data observer that setAdapter registers recomputes the empty view's visibility,
 * and the scroll listener runs checkLoadMore on every scroll step. The loadingMore flag is set by
 * checkLoadMore and cleared only when the caller calls setLoadingMore(false); it gates repeated
 * requests, and a running refresh also blocks load-more.
 */
package cn.pridavo.xlive.view.superrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView with pull-to-refresh, an empty view (shown while the adapter has no items) and
 * load-more: when a more-listener is set and the last visible item comes within {@code max} items of
 * the end, it shows a small progress bar and asks the listener once, until
 * {@link #setLoadingMore(boolean) setLoadingMore(false)}.
 */
public class SuperRecyclerView extends FrameLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar moreProgress;

    private OnMoreListener onMoreListener;
    /**
     * Threshold set by setupMoreListener: load-more fires once the item count minus the last
     * visible position is at most this number.
     */
    private int itemLeftMoreNum;
    /**
     * True from the moment the listener is asked until the caller clears it; while true,
     * checkLoadMore returns at once.
     */
    private boolean loadingMore;

    /**
     * Only the notifications that can change the item count are overridden. Range-changed and
     * moved events keep the count, so the empty view stays correct without them.
     */
    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public SuperRecyclerView(Context context) {
        super(context);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // Pull-to-refresh stays off until setRefreshListener supplies a listener.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        // Items can scroll into any padding set on the RecyclerView instead of being clipped at
        // its edge.
        recyclerView.setClipToPadding(false);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // Added after the refresh layout so it draws above the list; it stays GONE until
        // updateEmptyView finds an adapter with no items.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        moreProgress = new ProgressBar(context);
        moreProgress.setVisibility(View.GONE);
        // Overlays the bottom centre of the list rather than taking space from it.
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Runs on every scroll step in either direction; the guards in checkLoadMore stop
                // it from asking twice.
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (onMoreListener == null || loadingMore || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, provide
        // findLastVisibleItemPosition; with any other layout manager, load-more never fires.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int totalItems = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Example: with 20 items, last visible position 17 and max 3, 20 - 17 = 3 <= 3, so the
        // listener is asked; position 16 gives 4 and does not. An empty list, or no visible item
        // (-1), never fires.
        if (totalItems > 0 && lastVisible >= 0 && totalItems - lastVisible <= itemLeftMoreNum) {
            // The flag is set before the listener is called, so scroll events raised while it runs
            // return early.
            setLoadingMore(true);
            onMoreListener.onMoreAsked(totalItems, itemLeftMoreNum, lastVisible);
        }
    }

    private void updateEmptyView() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A null adapter hides the empty view; only an attached adapter that reports zero items
        // shows it.
        emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            // Detaching the observer from the old adapter stops that adapter's later notifications
            // from driving this empty view.
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Run once now because registering the observer does not report the adapter's current
        // count.
        updateEmptyView();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // A null listener turns off the pull gesture as well as clearing the callback.
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Shows or hides the refresh spinner; it does not call the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        this.onMoreListener = onMoreListener;
        // Takes effect on the next scroll event; nothing is checked at this point.
        this.itemLeftMoreNum = max;
    }

    public void removeMoreListener() {
        // The threshold, loadingMore and the progress bar are left as they are.
        onMoreListener = null;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // The progress bar's visibility follows this flag in both directions.
        moreProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
}
