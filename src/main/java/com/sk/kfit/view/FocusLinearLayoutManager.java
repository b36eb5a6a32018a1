/*
 * Linear layout manager that moves focus by one adapter position on left or right. It first
 * scrolls the next item into view when that item lies past the last visible one, and returns the
 * focused view for out-of-range targets so focus stays.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = focused;
        int count = getItemCount();
        // The position comes from the focused child, so a child must hold focus when this runs.
        int fromPos = getPosition(getFocusedChild());
        int lastVisibleItemPos = findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_RIGHT:
                fromPos++;
                break;
            case View.FOCUS_LEFT:
                fromPos--;
                break;
        }
        if (fromPos >= 0 && fromPos < count) {
            if (fromPos > lastVisibleItemPos) {
                scrollToPosition(fromPos);
            }
            result = super.onInterceptFocusSearch(focused, direction);
        }
        return result;
    }
}
