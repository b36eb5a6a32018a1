/*
 * Splits spacing between neighbours in a horizontal list: each inner edge gets spacing/2, so
 * adjacent items end up spacing apart, while the first item's left and the last item's right get
 * 0.
 */
package app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表间隔，首项左侧和末项右侧不留间隔
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                  RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Index of the last item; e.g. 5 items give 4. With spacing 15, integer division gives 7
        // px per side, so items sit 14 px apart.
        int itemCount = parent.getAdapter().getItemCount() - 1;

        if (position == 0) {
            outRect.left = 0;
            // A single item is also the last one.
            outRect.right = position == itemCount ? 0 : spacing / 2;
        } else if (position == itemCount) {
            outRect.left = spacing / 2;
            outRect.right = 0;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }

    }
}
