/*
 * Five-column grid layout manager that steps focus left and right by list position and scrolls
 * ahead when the target is off screen. The hosting RecordActivity supplies the current focused
 * index, and 30 ms after such a scroll it restores focus once the new rows exist.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sk.kfit.activity.RecordActivity;

public class CustomGridLayoutManager extends GridLayoutManager {

    public RecordActivity activity;

    /**
     * The context must be a RecordActivity; any other type throws ClassCastException here.
     */
    public CustomGridLayoutManager(Context context) {
        super(context, 5);
        activity = (RecordActivity) context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = focused;
        int count = getItemCount();
        int fromPos = activity.getFocusedIndex();
        int lastVisibleItemPos = findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_RIGHT:
                fromPos++;
                break;
            case View.FOCUS_LEFT:
                fromPos--;
                break;
            default:
                break;
        }
        Log.i("zzz", "onInterceptFocusSearch , fromPos = " + fromPos + " , count = " + count + " , lastVisibleItemPos = " + lastVisibleItemPos);
        // Example: with 12 items and focus on 11, RIGHT gives 12, which fails the range check, so
        // the focused view is returned and focus stays put. Up and down keep the index and only
        // pass through this check.
        if (fromPos >= 0 && fromPos < count) {
            if (fromPos > lastVisibleItemPos) {
                scrollToPosition(fromPos);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.restoreFocus();
                            }
                        });
                    }
                },30);
            }
            result = super.onInterceptFocusSearch(focused, direction);
        }

        return result;
    }
}
