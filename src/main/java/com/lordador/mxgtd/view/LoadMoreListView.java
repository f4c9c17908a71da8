/*
 * A ListView with load-more support. setCanLoadMore attaches or detaches a non-selectable footer.
 * The view registers itself as its own scroll listener, forwards every scroll event to any
 * listener set from outside, and then checks whether the last row is on screen. A request latches
 * `loading` until onLoadMoreComplete clears it, so each scroll to the end gives at most one
 * onLoadMore call.
 */
package com.lordador.mxgtd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that shows a "加载中..." footer while more rows can be loaded and asks its listener for
 * them when the user scrolls to the end. Other scroll listeners are chained, not replaced.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    /**
     * canLoadMore tracks whether the footer is attached. While loading is true, no further
     * onLoadMore call is made.
     */
    private boolean canLoadMore, loading;
    private OnLoadMoreListener listener;
    private OnScrollListener outer;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        // The override below only stores the outer listener, so super is called here to register
        // this view with ListView itself.
        super.setOnScrollListener(this);
    }

    /**
     * The guards make repeated calls with the same value no-ops, so the footer is never added
     * twice or removed when absent.
     */
    public void setCanLoadMore(boolean b) {
        if (b && !canLoadMore) {
            addFooterView(footer, null, false);
        } else if (!b && canLoadMore) {
            removeFooterView(footer);
        }
        canLoadMore = b;
    }

    /**
     * The load-more owner must call this once its rows are added; until then onScroll never asks
     * again.
     */
    public void onLoadMoreComplete() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        listener = l;
    }

    /**
     * The caller's listener is kept in `outer` and chained from onScroll and onScrollStateChanged,
     * so it does not replace this view's own listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outer = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outer != null) {
            outer.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (outer != null) {
            outer.onScroll(view, first, visible, total);
        }
        // The check fires when the last visible row reaches the end. For example, first=10,
        // visible=8, total=18 gives 18 >= 18. Since total counts the footer row, this happens as
        // the footer comes into view.
        if (canLoadMore && !loading && listener != null && total > 0 && first + visible >= total) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
