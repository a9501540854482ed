/*
 * Shows a list of items as pages of a ViewPager that is built in code, with point indicators and a
 * page number laid over its bottom edge. When looping is on and there are at least two items, the
 * adapter reports LOOP_ROUNDS copies of the list and starts in the middle, and realPosition folds
 * each pager position back to an item index with a modulo. setPages resets the adapter and
 * rebuilds the points, and the internal page listener keeps the points and the number in step with
 * the selected page. startTurning posts a runnable that advances one page per interval, and a
 * finger on the banner pauses it.
 */
package com.sollario.shop.androidclient.views.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.shop.androidclient.views.convenientbanner.holder.CBViewHolderCreator;
import com.sollario.shop.androidclient.views.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: a ViewPager whose pages come from a CBViewHolderCreator, with point
 * indicators at the bottom centre and a "n/total" page number at the bottom right.
 * Listeners always receive the real page position (0 .. size-1).
 */
public class ConvenientBanner<T> extends RelativeLayout {
    // A looping pager gets this many rounds of the pages, starting in the middle.
    private static final int LOOP_ROUNDS = 200;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private TextView numberView;

    private CBViewHolderCreator holderCreator;
    /**
     * Replaced by setPages; the adapter, the points and the page number all read its size, and an
     * empty list makes realPosition return 0.
     */
    private List<T> datas = new ArrayList<>();
    private boolean canLoop = true;
    /**
     * Kept so that setPages can rebuild the points for a new item count without the caller setting
     * the indicator again.
     */
    private int[] pageIndicatorIds;
    private final List<ImageView> pointViews = new ArrayList<>();
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * turning tells whether adSwitchTask may run and repost itself. canTurn is set by startTurning
     * and is left set by stopTurning, so a lifted finger restarts turning. autoTurningTime is the
     * delay in ms between page turns.
     */
    private boolean turning;
    private boolean canTurn;
    private long autoTurningTime;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            // When turning has been cleared, the task returns without reposting itself, which ends
            // the cycle.
            if (!turning) return;
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // At the last adapter position the pager jumps back to position 0 instead of going
                // past the end.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0);
            }
            // Reposts itself, so while turning is true exactly one task is pending at a time.
            postDelayed(adSwitchTask, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context) {
            // With a wrap_content height the pager takes the height of its tallest page.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Only a height that is not fixed by the parent is worked out here; an EXACTLY
                // spec goes to the pager unchanged.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    int height = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Measures each page the pager currently holds with an unlimited height,
                        // so each page reports the height it wants.
                        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        height = Math.max(height, child.getMeasuredHeight());
                    }
                    // With no pages yet, the original spec is kept instead of forcing a height of
                    // 0.
                    if (height > 0) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // A generated id lets the ALIGN_BOTTOM and ALIGN_RIGHT rules of the points and the page
        // number refer to the pager.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_BOTTOM, viewPager.getId());
        pointParams.addRule(CENTER_HORIZONTAL);
        addView(pointLayout, pointParams);

        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numberView.setBackgroundColor(Color.parseColor("#66000000"));
        int p = dp(context, 6);
        numberView.setPadding(p, p / 3, p, p / 3);
        LayoutParams numberParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberParams.addRule(ALIGN_BOTTOM, viewPager.getId());
        numberParams.addRule(ALIGN_RIGHT, viewPager.getId());
        addView(numberView, numberParams);
        // Default distance of 10dp between the page edges and the points and page number.
        setPadding(context, 10);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The scroll position is folded to the item index before it reaches the outside
                // listener.
                if (onPageChangeListener != null && !datas.isEmpty()) {
                    onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With no items there are no points to update and no number to show.
                if (datas.isEmpty()) return;
                int real = realPosition(position);
                updatePoints(real);
                // The number shown starts at 1, so item 0 shows "1/size".
                setPageNumber(real + 1);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    // A banner of fixed height fills it with the pager; otherwise the pager wraps its pages.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before super.onMeasure so that the pager is measured with the new height rule.
        viewPager.getLayoutParams().height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the pages: one Holder from the creator for each item of datas.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // A null list becomes an empty list, so the later datas.size() calls cannot throw.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        resetAdapter();
        if (pageIndicatorIds != null) {
            setPageIndicator(pageIndicatorIds);
        }
        return this;
    }

    /**
     * Point indicators: ids[0] for the other pages, ids[1] for the current page.
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        this.pageIndicatorIds = pageIndicatorIds;
        pointLayout.removeAllViews();
        pointViews.clear();
        // A single page or no page gets no points; the layout is left empty.
        if (datas.size() <= 1) return this;
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            int gap = dp(getContext(), 3);
            point.setPadding(gap, 0, gap, 0);
            pointLayout.addView(point);
            pointViews.add(point);
        }
        // Marks the point of the page the pager is on now, not always the first one.
        updatePoints(currentRealPosition());
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            if (holderCreator != null) {
                // Only rebuilds the adapter once pages have been set; otherwise the new value is
                // just stored for the next setPages.
                resetAdapter();
            }
        }
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        pointLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setNumberViewVisible(boolean visible) {
        numberView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Shows "number/total" in the page number view; number starts at 1.
     */
    public void setPageNumber(int number) {
        // The total is datas.size() at the time of the call; for example, number 2 with 5 items
        // shows "2/5".
        numberView.setText(number + "/" + datas.size());
    }

    /**
     * Left and right margin of the pages, in dp.
     */
    public void setMargin(Context context, int marginDp) {
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        params.leftMargin = dp(context, marginDp);
        params.rightMargin = dp(context, marginDp);
        viewPager.setLayoutParams(params);
    }

    /**
     * Distance of the point indicators and the page number from the page edges, in dp.
     */
    public void setPadding(Context context, int paddingDp) {
        int padding = dp(context, paddingDp);
        LayoutParams pointParams = (LayoutParams) pointLayout.getLayoutParams();
        pointParams.bottomMargin = padding;
        pointLayout.setLayoutParams(pointParams);
        LayoutParams numberParams = (LayoutParams) numberView.getLayoutParams();
        numberParams.bottomMargin = padding;
        numberParams.rightMargin = padding;
        numberView.setLayoutParams(numberParams);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Moves to the page at the real position item.
     */
    public void setcurrentitem(int item) {
        if (datas.isEmpty()) return;
        int current = viewPager.getCurrentItem();
        // Stays in the current round of pages: with 3 items and the pager at 301, realPosition is
        // 1, so item 2 moves to 301 - 1 + 2 = 302.
        viewPager.setCurrentItem(current - realPosition(current) + item);
    }

    /**
     * Turns to the next page every autoTurningTime ms, until stopTurning.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        // Stops the earlier cycle first so that two tasks are never pending at once.
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn comes after a full interval, not immediately.
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    // A finger on the banner pauses turning until it is lifted.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Lifting the finger calls startTurning, so the next turn waits a full interval from that
        // moment.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) startTurning(autoTurningTime);
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Pauses without clearing canTurn, so the lift can resume turning with the same
            // interval.
            if (canTurn) {
                turning = false;
                removeCallbacks(adSwitchTask);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void resetAdapter() {
        // A new adapter makes the pager create all its pages again from holderCreator.
        viewPager.setAdapter(new BannerPagerAdapter());
        int start = 0;
        if (isLooping()) {
            // Starting in the middle leaves room to swipe in both directions: with 4 items the
            // pager has 800 positions and starts at 100 × 4 = 400, whose real position is 0.
            start = LOOP_ROUNDS / 2 * datas.size();
        }
        viewPager.setCurrentItem(start, false);
        // Resets the points and the number to the first item directly instead of relying on a
        // page-selected callback.
        updatePoints(0);
        if (!datas.isEmpty()) {
            setPageNumber(1);
        }
    }

    private boolean isLooping() {
        // One page or none is never looped, so the pager cannot swipe through copies of a single
        // page.
        return canLoop && datas.size() > 1;
    }

    private int realPosition(int position) {
        // Maps a pager position to an item index: with 4 items, position 402 is item 2.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private int currentRealPosition() {
        return realPosition(viewPager.getCurrentItem());
    }

    private void updatePoints(int real) {
        // Without both indicator drawables, the points are left as they are.
        if (pageIndicatorIds == null || pageIndicatorIds.length < 2) return;
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(i == real ? pageIndicatorIds[1] : pageIndicatorIds[0]);
        }
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels rounding to the nearest pixel: 6dp at density 2.75 is 16.5 + 0.5,
        // which gives 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Looping multiplies the count, for example 3 items give 600 positions; otherwise
            // there is one position per item.
            return isLooping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = realPosition(position);
            // Each page gets a new Holder from the creator; the cast assumes the creator makes
            // Holder<T> for the banner's item type.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), real, datas.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
