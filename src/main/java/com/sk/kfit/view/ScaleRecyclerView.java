package com.sk.kfit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 修改绘制顺序，将聚焦的item最后绘制，使其位于最上层
 */

public class ScaleRecyclerView extends RecyclerView {
    public int focusedPosition = 0;

    public ScaleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableCustomDrawingOrder();
    }

    /**
     * Swaps the focused child with the last index so it is drawn on top. Example: with 5 children
     * and child 1 focused, index 1 returns 4 and index 4 returns 1. No focused child (-1) keeps
     * the normal order.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        if (focusedPosition < 0) {
            return index;
        } else if (index == childCount - 1) {
            return focusedPosition <= index
                    ? focusedPosition
                    : index;
        } else if (index == focusedPosition) {
            return childCount - 1;
        } else {
            return index;
        }
    }

    @Override
    public void onDraw(Canvas c) {
        // The focused child's index is refreshed on every draw, before the children are drawn.
        focusedPosition = indexOfChild(getFocusedChild());
        super.onDraw(c);
    }

    public final void enableCustomDrawingOrder() {
        setChildrenDrawingOrderEnabled(true);
    }
}
