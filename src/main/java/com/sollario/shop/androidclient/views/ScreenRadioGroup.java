/*
 * Replaces RadioGroup's linear measuring and layout with a flow. onMeasure and onLayout walk the
 * visible children in order using the same wrap rule: a child starts a new row when it would
 * overrun the padded width and the current row already holds a child. Each row is as tall as its
 * tallest child including margins, and rows are separated by 8 dp.
 */
package com.sollario.shop.androidclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that lays its buttons out left to right and wraps to a new row when a row is full
 * (keyword tags, SKU values, warehouses). Rows are separated by a small gap.
 */
public class ScreenRadioGroup extends RadioGroup {

    private final int mRowSpacing;

    public ScreenRadioGroup(Context context) {
        this(context, null);
    }

    public ScreenRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowSpacing = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        // hasLine makes the first child of a row stay there even when it is wider than the row. An
        // oversized child therefore takes a row of its own instead of leaving an empty row before
        // it.
        boolean hasLine = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the group's full width, not against the space left in
            // the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with a 300 px limit and a row of 120 + 120 = 240, an 80 px child would make
            // 320, so it moves to a new row.
            if (hasLine && lineWidth + childWidth > maxLineWidth) {
                // Wrap to a new row
                usedWidth = Math.max(usedWidth, lineWidth);
                // The spacing is added only when another row follows, so the total is the sum of
                // the row heights plus (rows - 1) × spacing.
                totalHeight += lineHeight + mRowSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            hasLine = true;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which no wrap has counted yet.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding, so this limit matches maxLineWidth from onMeasure. Every
        // measured row fits in usedWidth, so the resolved width reproduces the rows found in
        // onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean hasLine = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (hasLine && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mRowSpacing;
                lineHeight = 0;
            }
            hasLine = true;
            // Margins offset the child inside its slot, while x advances by the full width
            // including margins.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
