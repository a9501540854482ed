/*
 * Builds a horizontal, centred footer 40dp tall for a RecyclerView, with an indeterminate spinner
 * 18dp square and a grey text to its right. setLoadmoreString sets the text.
 */
package com.sollario.shop.androidclient.views.pullmoreview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of PullToRefreshRecyclerView: a small spinner and a text.
 */
public class DemoLoadMoreView extends LinearLayout {
    private TextView loadmoreTV;

    public DemoLoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public DemoLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Cut to a whole pixel, not rounded: at density 2.75, 40dp is 110 px.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        // RecyclerView.LayoutParams lets the view be used directly as a RecyclerView item, filling
        // the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // 18dp at density 2.75 is 49.5, which becomes 49 px.
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size));

        loadmoreTV = new TextView(context);
        loadmoreTV.setTextColor(Color.parseColor("#999999"));
        loadmoreTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap between the spinner and the text is half the spinner's size.
        textParams.leftMargin = size / 2;
        addView(loadmoreTV, textParams);
    }

    /**
     * The text starts empty, so the footer shows only the spinner until this is called.
     */
    public void setLoadmoreString(String text) {
        loadmoreTV.setText(text);
    }
}
