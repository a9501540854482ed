/*
 * Clips the ImageView's normal drawing to the largest circle centred in the view. After that, it
 * strokes a border inside that circle only when a non-transparent color has been set. The border
 * width is fixed at 2 dp in the constructor.
 */
package com.sollario.shop.androidclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, with a thin border around it (transparent until a color is set).
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = Color.TRANSPARENT;
    private float mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp in pixels; for example, 6 px at density 3.
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using the smaller half-side keeps the circle inside both wide and tall views.
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // The clip is restored before the border, so the stroke is drawn unclipped.
        canvas.restoreToCount(save);
        if (mBorderColor != Color.TRANSPARENT) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole border inside the image circle.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
