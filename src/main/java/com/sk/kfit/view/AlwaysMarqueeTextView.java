/*
 * Text view that always reports itself focused, so a marquee ellipsis keeps scrolling without real
 * input focus.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

/**
 * 文字滚动
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
