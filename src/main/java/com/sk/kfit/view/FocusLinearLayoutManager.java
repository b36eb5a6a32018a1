package com.sk.kfit.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View P0(View focused, int direction) {
        View result = focused;
        int count = X();
        int fromPos = g0(U());
        int lastVisibleItemPos = Z1();
        // Only horizontal moves shift the index. Other directions test the current position.
        switch (direction) {
            case View.FOCUS_RIGHT:
                fromPos++;
                break;
            case View.FOCUS_LEFT:
                fromPos--;
                break;
        }
        // Out of range, the focused view is returned unchanged, so focus cannot leave either end.
        if (fromPos >= 0 && fromPos < count) {
            if (fromPos > lastVisibleItemPos) {
                v1(fromPos);
            }
            result = super.P0(focused, direction);
        }
        return result;
    }
}
