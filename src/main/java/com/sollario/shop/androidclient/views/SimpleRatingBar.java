/*
 * Draws five stars in code and keeps a rating between 0 and 5 that setRating and touches change.
 * setRating clamps the value, requests a redraw and reports it to the listener; onDraw rebuilds
 * one star Path per slot, paints it grey, then paints the filled colour through a clip as wide as
 * that star's share of the rating. Touches turn the finger's x position into a whole star count.
 * Star size follows the view's height inside its padding, falling back to 20dp before the first
 * layout.
 */
package com.sollario.shop.androidclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn in code. A touch sets a whole number of stars (1 to 5); setRating may show a
 * part-filled star. Callers that only display a rating swallow the touches themselves.
 */
public class SimpleRatingBar extends View {

    /**
     * byUser is true only for changes that come from onTouchEvent; the public setRating(float)
     * always reports false.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean byUser);
    }

    private static final int NUM_STARS = 5;
    private static final int COLOR_FILLED = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    /**
     * Starts at 0; every write goes through setRating(float, boolean), so it stays within
     * 0..NUM_STARS.
     */
    private float mRating;
    private OnRatingBarChangeListener mListener;
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Used by onMeasure for the wanted size, and by starSize while the view has no usable height
     * yet.
     */
    private final int mDefaultStarSize;
    private final int mStarSpacing;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: at density 1.5 a star is 30 px and the spacing is 6 px.
        mDefaultStarSize = Math.round(20 * density);
        mStarSpacing = Math.round(4 * density);
        mFilledPaint.setColor(COLOR_FILLED);
        mEmptyPaint.setColor(COLOR_EMPTY);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean byUser) {
        // Out-of-range input is clamped, for example 7 becomes 5 and -1 becomes 0. The listener is
        // called even when the value did not change.
        mRating = Math.max(0f, Math.min(NUM_STARS, rating));
        invalidate();
        if (mListener != null) {
            mListener.onRatingChanged(this, mRating, byUser);
        }
    }

    private int starSize() {
        // The star is a square as tall as the content area, so a taller view draws bigger stars
        // and spaces the slots further apart.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height > 0 ? height : mDefaultStarSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1 this asks for 5 × 20 + 4 × 4 = 116 px of width plus padding; resolveSize
        // then fits it to the parent's constraint.
        int width = NUM_STARS * mDefaultStarSize + (NUM_STARS - 1) * mStarSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = mDefaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < NUM_STARS; i++) {
            buildStar(left, top, size);
            canvas.drawPath(mStarPath, mEmptyPaint);
            // Share of star i that is filled: with a rating of 2.5, stars 0 and 1 get 1, star 2
            // gets 0.5 and stars 3 and 4 get 0 and are skipped.
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            if (fill > 0f) {
                int save = canvas.save();
                // The clip covers only the left part of the star's square, so a fill of 0.5 paints
                // the left half in the filled colour over the grey star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(mStarPath, mFilledPaint);
                canvas.restoreToCount(save);
            }
            // Moves to the next slot; touch handling uses the same step of size plus spacing.
            left += size + mStarSpacing;
        }
    }

    /** A five-pointed star inside the square at (left, top). */
    private void buildStar(float left, float top, int size) {
        mStarPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // The inner corners sit at 40% of the outer radius; a larger factor gives a fatter star.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36° apart, starting at -90° so that point 0, an outer tip, is at the top;
            // even k are tips and odd k are inner corners.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch, so the event can go elsewhere.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Counts how many star slots the finger has reached: with 60 px stars and 12 px
                // spacing the slot is 72 px, so x = 100 gives ceil(1.39) = 2 stars.
                int stars = (int) Math.ceil(x / (starSize() + mStarSpacing));
                // A touch at or left of the first star gives 0 or less and becomes 1; a touch past
                // the last slot becomes 5, so a touch never sets 0.
                stars = Math.max(1, Math.min(NUM_STARS, stars));
                // Skips the listener call while a drag stays within the same star; setRating is
                // only reached on a change.
                if (stars != mRating) {
                    setRating(stars, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
