package app.player.callback;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 网格监听器
 */
public class GridScrollListener extends RecyclerView.t {
    public PagingListener listener;
    public Context context;

    public GridScrollListener(Context context, PagingListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void a(RecyclerView recyclerView, int newState) {
        super.a(recyclerView, newState);
        // 滑动时暂停图片加载，停止时恢复
        d.b.a.j glide = d.b.a.c_2.u(context);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            glide.v();
        } else {
            glide.u();
        }

    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        super.b(recyclerView, dx, dy);

        RecyclerView.o layoutManager = recyclerView.getLayoutManager();
        // Unconditional cast: attaching this to a RecyclerView whose layout manager is not a
        // GridLayoutManager throws ClassCastException.
        GridLayoutManager linearLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        int lastVisibleItem = linearLayoutManager.Z1();
        int visibleItemCount = layoutManager.I();
        int totalItemCount = layoutManager.X();
        if (listener != null) {
            // Runs on every call to b, so the same position can be reported many times in a row.
            listener.onPageSelected(lastVisibleItem);
            // 滑到最后一项时加载更多
            if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                // Example: with 20 items, last visible index 19 gives 19 >= 19, so this fires. It
                // fires again on each call while that still holds, so the listener must ignore
                // repeats.
                listener.onLoadMore();
            }
        }
    }

    public interface PagingListener {
        void onPageSelected(int pos);

        void onLoadMore();
    }
}
