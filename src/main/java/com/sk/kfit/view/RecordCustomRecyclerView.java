/*
 * RecyclerView for focus-driven screens that can hand initial focus to a chosen item once the list
 * lays out. requestInitialFocus lets the list itself take focus and marks focus pending. As
 * children attach, the one at focusPosition is remembered, or a focusable view inside it that
 * covers visibleRect. onLayout then gives that view focus and lets children take focus first
 * again. With observeData set, the data observer repeats this after every full data change, and
 * down presses that find no next focusable view are consumed, so focus cannot leave through the
 * bottom.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class RecordCustomRecyclerView extends RecyclerView {

    public LoadMoreListener loadMoreListener;
    public static interface LoadMoreListener {
    }
    /**
     * Set by requestInitialFocus and cleared by the next onLayout; attach handling looks for a
     * focus target only while it is set.
     */
    public boolean focusPending;
    public boolean observeData;
    public AdapterDataObserver dataObserver;
    public WeakReference<View> detachedViewRef;
    public WeakReference<View> focusedViewRef;

    public int focusPosition = -1;
    public Rect visibleRect;
    public RecordCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);

        // Runs only between requestInitialFocus and the next layout, and only when observeData is
        // set. Without visibleRect the whole item is the candidate; otherwise its subtree is
        // searched.
        if (focusPending && observeData) {
            if (getChildAdapterPosition(child) == focusPosition) {
                if (visibleRect == null) {
                    if (focusedViewRef != null) {
                        focusedViewRef.clear();
                        focusedViewRef = null;
                    }

                    focusedViewRef = new WeakReference<>(child);
                } else {
                    findFocusCandidate(child, child);
                }
            }
        }
    }

    /**
     * After the layout that a pending initial focus waits for, the candidate found among the
     * attached children takes focus and the list again lets its children take focus first.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (focusPending) {
            focusPending = false;
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (focusedViewRef != null && focusedViewRef.get() != null) {
                focusedViewRef.get().requestFocus();
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        // Forgets detachedViewRef when the view it holds detaches from the window.
        if (detachedViewRef != null && child == detachedViewRef.get()){
            detachedViewRef.clear();
            detachedViewRef = null;
        }
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 焦点不允许从底部跑出控件
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            View nextView = FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_DOWN);

            // When FocusFinder finds nothing below, the short-circuit returns true without
            // dispatching, which consumes the key; otherwise the event is handled normally.
            return nextView == null || super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    public LoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detach teardown runs only when a layout manager is set.
        if (getLayoutManager() != null) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // With observeData set, the observer moves from the old adapter to the new one, so only
        // the current adapter's changes trigger refocusing.
        if (observeData) {

            if (getAdapter() != null) {
                getAdapter().unregisterAdapterDataObserver(dataObserver);
                getAdapter().onDetachedFromRecyclerView(this);
            }

            super.setAdapter(adapter);

            if (getAdapter() != null) {
                getAdapter().registerAdapterDataObserver(dataObserver);
                getAdapter().onAttachedToRecyclerView(this);
            }
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Depth-first search under child for a view that is focusable both normally and in touch mode
     * and whose rect, in parent's coordinates, contains visibleRect. A focusable view is not
     * searched further, and a later match replaces an earlier one, so the last match in traversal
     * order wins.
     */
    public final void findFocusCandidate(View parent, View child) {
        if (child.isFocusable() && child.isFocusableInTouchMode()) {
            Rect childRect = new Rect();

            // Get the child's drawing rect
            child.getDrawingRect(childRect);

            // Get the child's relative rect to parent
            offsetDescendantRectToMyCoords(child, childRect);

            // Get the parent's relative rect to child
            offsetRectIntoDescendantCoords(parent, childRect);

            // Check if the child being added entirely contains the visible rect
            if (childRect.contains(visibleRect)) {
                if (focusedViewRef != null) {
                    focusedViewRef.clear();
                    focusedViewRef = null;
                }

                focusedViewRef = new WeakReference<>(child);
            }
        } else if (child instanceof ViewGroup) {
            int childCount = ((ViewGroup) child).getChildCount();

            // Find focusable view via depth-first search
            for (int idx = 0; idx < childCount; idx++) {
                findFocusCandidate(parent, ((ViewGroup) child).getChildAt(idx));
            }
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setItemAnimator(null);
        // This later call wins, so the custom drawing order ends disabled.
        setChildrenDrawingOrderEnabled(false);

        // Each side that is zero becomes 1 pixel and the others keep their value: padding (0, 20,
        // 0, 0) becomes (1, 20, 1, 1).
        int paddingLeft = (getPaddingLeft() == 0)
                ? 1
                : getPaddingLeft();

        int paddingRight = (getPaddingRight() == 0)
                ? 1
                : getPaddingRight();

        setPadding(paddingLeft,
                (getPaddingTop() == 0) ? 1 : getPaddingTop(),
                paddingRight,
                (getPaddingBottom() == 0) ? 1 : getPaddingBottom());

        setItemAnimator(null);

        if (observeData) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }

        // Created here whatever observeData is, since a caller sets observeData only after the
        // constructor; setAdapter registers it once observeData is set.
        dataObserver = new DataChangeObserver();
    }

    public void requestInitialFocus() {
        // Mark focus as pending
        focusPending = true;

        // Let the list take focus before its children
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        // Force set focus to grid list to obtain focus view.
        requestFocus();
    }

    /**
     * Only a full onChanged triggers requestInitialFocus; range changes just pass to the base
     * class.
     */
    public class DataChangeObserver extends AdapterDataObserver {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onChanged() {
            super.onChanged();

            // When data changed, try select focus on item
            requestInitialFocus();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }
    }
}
