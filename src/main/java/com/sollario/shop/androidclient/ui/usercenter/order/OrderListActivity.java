/*
 * Shows the user's orders as six swipeable tabs, from "全部" to "售后", and opens on the tab named by
 * the intent. Two static lists, titles and status strings, are filled in the same order, so index
 * i of each describes the same tab. onCreate reads the start index and then calls initView.
 * initView binds the tab indicator and the page adapter to one ViewPager, asks the selected page's
 * fragment to reload on every page change, and only then jumps to the start page.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.OrderListViewPagerAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class OrderListActivity extends BaseActivity {

    private static final String TAG = "OrderListActivity";
    /**
     * Tab captions; index i names the page built from orderStatusList at index i.
     */
    private static final List<String> orderTitleList = new ArrayList<>();
    /**
     * Status keys handed to the adapter; each string is the decimal form of the matching STATUS_
     * value, 0 to 5.
     */
    private static final List<String> orderStatusList = new ArrayList<>();

    /** 定义一个key */
    public static final String STATUS_INDEX = "status";
    /** 全部 */
    public static int STATUS_ALL=0;
    /** 待付款 */
    public static int STATUS_PAYMENT=1;
    /** 待发货 */
    public static int STATUS_SEND=2;
    /** 待收货 */
    public static int STATUS_RECEIVE=3;
    /** 待评论 */
    public static int STATUS_COMMENT=4;
    /** 售后 */
    public static int STATUS_AFTER_SALE=5;

    /**
     * Order state codes 1 to 11, a separate numbering from the STATUS_ tab indices above.
     */
    public  static int ORDER_AUTO_CANCELED = 1;
    public  static int ORDER_BUYERS_CANCELED = 2;
    public  static int ORDER_MERCHANT_CANCEL = 3;
    public static int ORDER_REFUND_CANCEL = 4;
    public static int ORDER_SUBMIT = 5;
    public static int ORDER_TOPAY = 6;
    public static int ORDER_TOSEND = 7;
    public static int ORDER_SUBMITTED = 8;
    public static int ORDER_FORPICKUP = 9;
    public static int ORDER_SEND = 10;
    public static int ORDER_SUCCESS = 11;

    static {
        orderTitleList.add("全部");
        orderTitleList.add("待付款");
        orderTitleList.add("待发货");
        orderTitleList.add("待收货");
        orderTitleList.add("评价");
        orderTitleList.add("售后");

        orderStatusList.add("0");
        orderStatusList.add("1");
        orderStatusList.add("2");
        orderStatusList.add("3");
        orderStatusList.add("4");
        orderStatusList.add("5");
    }

    private MagicIndicator magicIndicator;
    private ViewPager orderListViewPager;
    private OrderListViewPagerAdapter orderListAdapter;

    private int selectedIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitle("我的订单");
        // The STATUS_INDEX extra is used directly as the page index; without it, 0 opens the
        // all-orders tab.
        selectedIndex = getIntent().getIntExtra(STATUS_INDEX,0);
        Log.e(TAG, "selectedIndex:" + selectedIndex);
        initView();
    }

    private void initView(){
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        orderListViewPager = (ViewPager) findViewById(R.id.orderListViewPager);
        // ViewPager treats any limit below 1 as 1, so the neighbouring pages are still kept.
        orderListViewPager.setOffscreenPageLimit(0);

        /**拿到Indicator*/
        TitleTabLayout.createAndBind(orderListViewPager,magicIndicator,orderTitleList);

        orderListAdapter = new OrderListViewPagerAdapter(getSupportFragmentManager(),orderStatusList);
        orderListViewPager.setAdapter(orderListAdapter);

        orderListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "onPageSelected:" + position + "orderListAdapter size:" + orderListAdapter.getCount());
                // Each time a tab becomes current, the adapter's fragment for that position
                // reloads its orders.
                OrderListFragment orderListFragment = orderListAdapter.getItem(position);
                orderListFragment.onReLoadData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // The listener is added before this call, so a start index other than 0 triggers
        // onPageSelected and its reload.
        orderListViewPager.setCurrentItem(selectedIndex);

    }

}
