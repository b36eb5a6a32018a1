/*
 * Scroll listener for a RecyclerView laid out by a GridLayoutManager. While the list is moving it
 * pauses Glide image requests for the stored context, and it resumes them once scrolling goes
 * idle. On every scroll event it reports the last visible position to the PagingListener. It also
 * asks that listener to load more when the last visible position is the final item.
 */
package app.player.callback;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 网格监听器
 */
public class GridScrollListener extends RecyclerView.OnScrollListener {
    public PagingListener listener;
    public Context context;

    public GridScrollListener(Context context, PagingListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 滑动时暂停图片加载，停止时恢复
        RequestManager glide = Glide.with(context);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            glide.resumeRequests();
        } else {
            glide.pauseRequests();
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast assumes a GridLayoutManager, so any other layout manager makes this line throw
        // ClassCastException.
        GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (listener != null) {
            // Runs on every call to onScrolled, so the same position can be reported many times in
            // a row.
            listener.onPageSelected(lastVisibleItem);
            // 滑到最后一项时加载更多
            if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                listener.onLoadMore();
            }
        }
    }

    /**
     * Implemented by the owner of the grid to receive position reports and load-more requests from
     * onScrolled.
     */
    public interface PagingListener {
        void onPageSelected(int pos);

        void onLoadMore();
    }
}
