/*
 * Adds load-more paging to a pull-to-refresh layout whose first child is a ListView. The list is
 * found on layout. Each move event is checked against three rules: an upward drag past the touch
 * slop, the last adapter item visible, and no load already running. If all three pass, the load
 * listener is called and a footer view is shown. The owner must call setLoading(false) when
 * loading ends. That removes the footer, clears the drag positions, and allows the next load.
 */
package com.sollario.shop.androidclient.ui.main.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sollario.shop.androidclient.R;

/**
 * Description 底线分页
 */
@SuppressWarnings("ALL")
public class SwipeRefreshView extends SwipeRefreshLayout{
    private static final String TAG = "SwipeRefreshView";

    private ListView mListView;

    private NestedScrollView mGridView;

    private OnLoadListener mOnLoadListener;

    /**
     * Inflated once in the constructor, then added and removed as loading starts and stops.
     */
    private final View mFooterView;

    /**
     * Y of the last ACTION_DOWN; canLoadMore compares it against mUpY.
     */
    private float mDownY;
    private float mUpY;

    /**
     * Smallest drag distance, in pixels scaled for screen density, that counts as a pull-up.
     */
    private final int mScaledTouchSlop;

    /**
     * Blocks new loads from the moment a load starts until the owner clears it.
     */
    private boolean isLoading;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, so it takes no layout params until the ListView adds it as a
        // footer.
        mFooterView = View.inflate(context, R.layout.view_footer, null);

        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        System.out.println("====" + mScaledTouchSlop);

        Log.e(TAG, "mScaledTouchSlop:" + mScaledTouchSlop);
    }

    /**
     * 初始化ListView对象
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first child is checked, and only until a ListView is found. If it is not a
        // ListView, mListView stays null and canLoadMore always returns false.
        if (mListView == null) {
            if (getChildCount() > 0) {
                if (getChildAt(0) instanceof ListView) {
                    mListView = (ListView) getChildAt(0);
                }
            }
        }

    }

    /**
     * 触摸事件传递给子View
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Every move event re-checks the rules. The isLoading flag is what keeps one drag
                // from firing several loads.
                if (canLoadMore()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_UP:
                mUpY = getY();
                break;
            default:
                break;
        }
        // The event always goes on to the parent class, so pull-to-refresh and list scrolling keep
        // working while this watches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以加载更多
     * 条件是到了最底部（滑动到最后一个item），listview不在加载中，上拉操作
     *
     * @return
     */
    private boolean canLoadMore() {
        //最后一条显示，上拉
        boolean isPullUpUp = mDownY - mUpY >= mScaledTouchSlop ? true : false;

        // An empty or missing adapter leaves isBottom false. With 20 items, the bottom is reached
        // when the last visible position is 19.
        boolean isBottom = false;
        if (null != mListView) {
            if (null != mListView.getAdapter()) {
                boolean total = mListView.getAdapter().getCount() > 0;
                if (total) {
                    isBottom = mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
                }
            }
        }

        //不在加载中
        boolean isNoLoading = !isLoading();

        // All three rules must hold; failing any one of them means no load.
        return isPullUpUp && isBottom && isNoLoading;
    }

    private void loadData() {
        Log.e(TAG, "加载数据...");
        // No load starts during a refresh, so the two operations never overlap. The loading flag
        // is set before onLoad, so move events that arrive during the call are rejected.
        if (mOnLoadListener != null && !isRefreshing()) {
            //设置状态
            setLoading(true);

            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置正在加载状态
     *
     * @param isLoading
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;

        // The footer is added only on API 21 and up. On older versions the loading state still
        // changes but no footer appears.
        if (this.isLoading) {
            if (mListView != null && mFooterView != null) {
                //5.0版本以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mListView.addFooterView(mFooterView);
            }
        } else {
            if (mListView != null && mFooterView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mListView.removeFooterView(mFooterView);
            }

            // Clearing both positions makes the next pull-up be measured from fresh touch values.
            mDownY = 0;
            mUpY = 0;
        }
    }

    public synchronized boolean isLoading() {
        return isLoading;
    }

    /**
     * 滑动监听
     */
    private void setListViewOnScroll() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Called from touch handling on the UI thread. The implementation must later call
     * setLoading(false), or no further loads will start.
     */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * 设置加载监听
     *
     * @param mOnLoadListener
     */
    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        // Replaces any earlier listener. While it is null, loadData does nothing and the loading
        // state does not change.
        this.mOnLoadListener = mOnLoadListener;
    }
}
