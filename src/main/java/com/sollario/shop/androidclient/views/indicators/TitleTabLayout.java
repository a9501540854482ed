/*
 * Fills a MagicIndicator with a row of title tabs built in code and binds them to a ViewPager.
 * Each tab is a FrameLayout holding a title TextView and a short line at its bottom. select
 * colours the title and shows the line of the tab at the selected position and greys out the rest.
 * A tab tap calls setCurrentItem, and the page listener calls select and, for scrollable tabs,
 * scrolls the strip so that the selected tab is centred. The two lists of titles and lines share
 * the tab's index, which is also its page index.
 */
package com.sollario.shop.androidclient.views.indicators;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Title tabs put into a MagicIndicator and bound both ways to a ViewPager: a tab tap moves the
 * pager, a page change highlights its tab (red title with a red line below it).
 */
public class TitleTabLayout {
    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_COLOR = Color.parseColor("#CA2638");

    /**
     * Scrollable tabs, each as wide as its title.
     */
    public static void createAndBind(ViewPager viewPager, MagicIndicator magicIndicator, List<String> titles) {
        createAndBind(viewPager, magicIndicator, titles, false);
    }

    /**
     * adjustMode true: the tabs share the indicator's width equally; false: scrollable tabs.
     */
    public static void createAndBind(final ViewPager viewPager, MagicIndicator magicIndicator, List<String> titles,
                                     boolean adjustMode) {
        Context context = magicIndicator.getContext();
        // Clears what the indicator showed before, so calling this again replaces the tabs.
        magicIndicator.removeAllViews();

        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        final List<TextView> titleViews = new ArrayList<>();
        final List<View> lineViews = new ArrayList<>();
        int padding = dp(context, 12);
        for (int i = 0; i < titles.size(); i++) {
            FrameLayout tab = new FrameLayout(context);
            // 12dp on each side, so a scrollable tab is as wide as its title plus 24dp.
            tab.setPadding(padding, 0, padding, 0);

            TextView titleView = new TextView(context);
            titleView.setText(titles.get(i));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            View lineView = new View(context);
            lineView.setBackgroundColor(SELECTED_COLOR);
            tab.addView(lineView, new FrameLayout.LayoutParams(dp(context, 20), dp(context, 2),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index of this tab in titles, which is also the page it opens; the tab's
                    // colours change later through the page listener.
                    viewPager.setCurrentItem(index);
                }
            });
            if (adjustMode) {
                // Width 0 with weight 1 gives each tab an equal share of the row, whatever its
                // title length.
                tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            titleViews.add(titleView);
            lineViews.add(lineView);
        }

        final HorizontalScrollView scrollView;
        if (adjustMode) {
            // Without a scroll view the page listener skips the centring step.
            scrollView = null;
            magicIndicator.addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            magicIndicator.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Marks the tab of the pager's current page right away, before any page change happens.
        select(titleViews, lineViews, viewPager.getCurrentItem());
        final LinearLayout tabs = tabLayout;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(titleViews, lineViews, position);
                // Scrolls the selected tab into the middle of the strip.
                if (scrollView != null && position < tabs.getChildCount()) {
                    View tab = tabs.getChildAt(position);
                    // Example: with a 400 px strip and a 100 px tab whose left edge is at 500, it
                    // scrolls to 500 - 150 = 350, so the tab sits from 150 to 250 inside the
                    // strip.
                    scrollView.smoothScrollTo(tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    private static void select(List<TextView> titleViews, List<View> lineViews, int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            // A position with no tab leaves every tab unselected.
            boolean selected = i == position;
            titleViews.get(i).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            // INVISIBLE rather than GONE keeps each line's place in its tab.
            lineViews.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static int dp(Context context, float dp) {
        // Same rounding as in the banner: dp times density plus 0.5, cut to a whole pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
