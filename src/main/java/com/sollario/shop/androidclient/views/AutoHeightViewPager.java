package com.sollario.shop.androidclient.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page, so it can sit inside a ScrollView. Callers pass the
 * selected page to resetHeight when the page changes.
 */
public class AutoHeightViewPager extends ViewPager {

    private int mCurrentPosition;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the height of the page at position from the next layout on.
     */
    public void resetHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets ViewPager add its pages
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View page = findPage(mCurrentPosition);
        if (page == null) {
            return;
        }
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * ViewPager lays page n out at n * (page width + margin); before the first layout the first
     * child added is the current page.
     */
    private View findPage(int position) {
        int count = getChildCount();
        if (count == 0) {
            return null;
        }
        if (getWidth() == 0) {
            return getChildAt(0);
        }
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int expectedLeft = getPaddingLeft() + position * (pageWidth + getPageMargin());
        View page = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int distance = Math.abs(child.getLeft() - expectedLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                page = child;
            }
        }
        return page;
    }
}
