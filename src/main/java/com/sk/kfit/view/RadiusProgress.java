/*
 * Rounded progress bar. onDraw fills the whole view with a rounded rectangle in the background
 * colour, then draws a second rounded rectangle filled with a bitmap, whose width is the progress
 * percentage of the view width. Styled attributes give the bitmap, the background colour and the
 * corner radius.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sk.kfit.R;

public class RadiusProgress extends View {
    public Bitmap image;
    public Paint paint;
    public BitmapShader shader;
    public int radius;
    public int progress;
    public int backgroundColor;

    public RadiusProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.RadiusProgress);

        image = BitmapFactory.decodeResource(getResources(), style.getResourceId(R.styleable.RadiusProgress_rpSrc, R.drawable.logo));
        backgroundColor = style.getColor(R.styleable.RadiusProgress_rpBackgroundColor, Color.GRAY);
        style.getColor(R.styleable.RadiusProgress_rpColor, Color.GRAY);
        // The fallback radius is 20 pixels, since COMPLEX_UNIT_PX returns the value unchanged.
        radius = style.getDimensionPixelSize(R.styleable.RadiusProgress_rpRadius, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
        // The bitmap repeats across the width, and its edge pixels stretch down the height.
        shader = new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        setProgress(progress);

        style.recycle();
        paint = new Paint();
    }

    public final void drawProgress(Canvas canvas, int backgroundColor) {
        // The reset drops the shader set on the previous draw, so the background is painted in
        // plain colour.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(backgroundColor);

        RectF backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(shader);

        // Example: a width of 400 and progress of 25 give a bar 100 pixels wide.
        float progressWidth = getWidth() * ((progress*1f) / 100);
        RectF progressRect = new RectF(0, 0, progressWidth, getHeight());
        canvas.drawRoundRect(progressRect, radius, radius, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas,backgroundColor);
    }



    /**
     * Stores the value as a percentage of the width and schedules a redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }


}
