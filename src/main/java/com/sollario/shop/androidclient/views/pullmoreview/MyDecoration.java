package com.sollario.shop.androidclient.views.pullmoreview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider below every row of a vertical list, of the given colour and height (px).
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * In pixels; getItemOffsets and onDraw both read it, so one value controls both the gap and
     * the line.
     */
    private int dividerHeight = 1;

    public MyDecoration() {
        paint.setColor(Color.parseColor("#ffe5e5e5"));
        paint.setStyle(Paint.Style.FILL);
    }

    public MyDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public MyDecoration setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each row gets the gap below it, the last row included.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the row's bottom edge plus its bottom margin and fills the gap
            // reserved for it; rows are drawn over it since this runs in onDraw.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
