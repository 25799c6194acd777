// Stands in for LRecyclerView: a RecyclerView with pull-down refresh at the top and load-more at the end.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter wrapper;
    private String loadingHint;
    private String noMoreHint;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        wrapper = (LRecyclerViewAdapter) adapter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The stand-in draws no refresh indicator. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    /** Ends a refresh or a load-more; the count of loaded items is not needed here. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        updateFooter();
    }

    /** The footer shows the loading hint during a load-more and the no-more hint below a non-empty list. */
    private void updateFooter() {
        if (wrapper != null) {
            wrapper.setFooterText(loadingMore ? loadingHint : noMore && wrapper.hasItems() ? noMoreHint : null);
        }
    }

    /** A downward drag of 80dp or more while the list is at its top starts a refresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getY() - downY >= 80 * getResources().getDisplayMetrics().density
                && !canScrollVertically(-1) && !refreshing && !loadingMore && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(event);
    }

    /** Scrolling down to the last item starts a load-more, unless one is running or there is no more. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadMoreListener != null && !loadingMore && !noMore && !refreshing
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }
}
