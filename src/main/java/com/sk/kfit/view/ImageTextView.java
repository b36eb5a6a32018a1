/*
 * Text view that centres its left drawable and its trimmed text together by shifting the canvas
 * before the normal draw.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[0];

        if (drawable != null) {
            int textWidth = (int) getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            int bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Example: a width of 300, text of 100, a drawable of 40 and padding of 10 give a body
            // of 150 and a shift of 75 pixels to the right.
            int shift = (getWidth() - bodyWidth) / 2;

            canvas.save();
            canvas.translate(shift, 0);
        }

        super.onDraw(canvas);
    }

}
