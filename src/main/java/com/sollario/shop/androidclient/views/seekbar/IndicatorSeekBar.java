package com.sollario.shop.androidclient.views.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 0..100 seek bar drawn in code, with the progress text shown above the thumb. The text comes
 * from the indicator format, where "${PROGRESS}" stands for the rounded progress.
 */
public class IndicatorSeekBar extends View {

    private static final String PROGRESS_PLACEHOLDER = "${PROGRESS}";
    private static final float MAX = 100f;

    private float mProgress;
    private String mIndicatorTextFormat = PROGRESS_PLACEHOLDER;
    private OnSeekChangeListener mListener;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;
    private final float mTextGap;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackHeight = 4 * density;
        mThumbRadius = 7 * density;
        mTextGap = 4 * density;
        mTrackPaint.setColor(0xFFE5E5E5);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(mTrackHeight);
        mProgressPaint.setColor(0xFFBF8156);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mTrackHeight);
        mTextPaint.setColor(0xFFBF8156);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorTextFormat = format;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the progress, kept within 0..100.
     */
    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(float progress, boolean fromUser) {
        mProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
        if (mListener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = Math.round(mProgress);
            params.progressFloat = mProgress;
            params.fromUser = fromUser;
            mListener.onSeeking(params);
        }
    }

    private String indicatorText() {
        String format = mIndicatorTextFormat == null ? PROGRESS_PLACEHOLDER : mIndicatorTextFormat;
        return format.replace(PROGRESS_PLACEHOLDER, String.valueOf(Math.round(mProgress)));
    }

    private float textHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(textHeight() + mTextGap + 2 * mThumbRadius)
                + getPaddingTop() + getPaddingBottom();
        int width = Math.round(200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The track runs between these x positions, inset by the thumb so it is never cut. */
    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart();
        float end = trackEnd();
        float thumbX = start + (end - start) * mProgress / MAX;
        float trackY = getPaddingTop() + textHeight() + mTextGap + mThumbRadius;

        canvas.drawLine(start, trackY, end, trackY, mTrackPaint);
        canvas.drawLine(start, trackY, thumbX, trackY, mProgressPaint);
        canvas.drawCircle(thumbX, trackY, mThumbRadius, mProgressPaint);

        // Keep the text inside the view at both ends
        String text = indicatorText();
        float half = mTextPaint.measureText(text) / 2f;
        float textX = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, thumbX));
        float baseline = getPaddingTop() - mTextPaint.getFontMetrics().ascent;
        canvas.drawText(text, textX, baseline, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float length = trackEnd() - trackStart();
        if (length <= 0) {
            return;
        }
        updateProgress((x - trackStart()) / length * MAX, true);
    }
}
