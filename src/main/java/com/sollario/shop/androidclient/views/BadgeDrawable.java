/*
 * Fixes the intrinsic size in the constructor from the builder's textSize and, for numbers, the
 * measured text width. draw fills whatever bounds the host sets with a pill shape whose radius is
 * half the shorter side. For the number type it then centres the digits using the font metrics.
 * Alpha and color filter are applied to both paints.
 */
package com.sollario.shop.androidclient.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round badge: type 1 shows the number in white on badgeColor, any other type a plain dot.
 * Built with {@link Builder}; textSize is in pixels and sets the badge size.
 */
public class BadgeDrawable extends Drawable {

    /**
     * Only TYPE_NUMBER is tested anywhere, so any other value draws a dot.
     */
    public static final int TYPE_DOT = 0;
    public static final int TYPE_NUMBER = 1;

    private final int mType;
    private final int mNumber;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth;
    private final int mHeight;
    private final RectF mRect = new RectF();

    private BadgeDrawable(Builder builder) {
        mType = builder.type;
        mNumber = builder.number;
        mBadgePaint.setColor(builder.badgeColor);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(builder.textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mType == TYPE_NUMBER) {
            // The number badge is 1.4 times the text size tall; the default 24 px gives
            // round(33.6) = 34.
            mHeight = Math.round(builder.textSize * 1.4f);
            int textWidth = Math.round(mTextPaint.measureText(String.valueOf(mNumber)));
            // The width is never less than the height, so a short number gives a circle. Longer
            // text gets half the height as side room: if "128" measures 40 px, the width is
            // max(34, 40 + 17) = 57.
            mWidth = Math.max(mHeight, textWidth + mHeight / 2);
        } else {
            // A dot is half the text size on each side; 24 px gives a 12 × 12 dot.
            mHeight = Math.round(builder.textSize / 2f);
            mWidth = mHeight;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mRect.set(bounds);
        // With half the shorter side as radius, the ends are semicircles, and square bounds become
        // a circle.
        float radius = Math.min(mRect.width(), mRect.height()) / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBadgePaint);
        if (mType == TYPE_NUMBER) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative and descent positive. Subtracting their average from centerY puts
            // the glyphs' middle on the centre: with ascent -22 and descent 6, the baseline is
            // centerY + 8.
            float baseline = mRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(String.valueOf(mNumber), mRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mBadgePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBadgePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the rounded shape is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int type = TYPE_DOT;
        private int badgeColor = Color.RED;
        private int number;
        /**
         * The default is in pixels, not sp, and it also sets the badge's size.
         */
        private int textSize = 24;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder badgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
