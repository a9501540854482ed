/*
 * A NestedScrollView that tells one listener when an over-scroll happens away from the top. The
 * listener gets the vertical clamp flag, which is true when the scroll hit the bottom edge.
 */
package com.sollario.shop.androidclient.ui.main.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * Description 底线检测控件：NestedScrollView
 */
public class BottomNestedScrollView extends NestedScrollView {
    /**
     * The only listener; while it is null, over-scrolls are not reported.
     */
    private OnScrollToBottomListener onScrollToBottom;

    public BottomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNestedScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY is 0 only at the top, so a clamp there is filtered out. A true clampedY that
        // gets through means the bottom edge was hit.
        if (scrollY != 0 && null != onScrollToBottom) {
            onScrollToBottom.onScrollBottomListener(clampedY);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns reporting off.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottom = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
