/*
 * Gives every grid item horizontalSpacing pixels on its right and verticalSpacing on its bottom,
 * including the last column and row, and leaves the left and top offsets unchanged.
 */
package app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid的间隔Item修饰
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int horizontalSpacing;
    public int verticalSpacing;

    public GridSpacingDecoration(int h, int v) {
        horizontalSpacing = h;
        verticalSpacing = v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.right = horizontalSpacing;
        outRect.bottom = verticalSpacing;

    }

}
