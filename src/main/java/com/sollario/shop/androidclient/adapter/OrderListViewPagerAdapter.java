/*
 * Supplies a ViewPager with one OrderListFragment per status string, in list order. The page count
 * equals the list size, and page i is created from status i.
 */
package com.sollario.shop.androidclient.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollario.shop.androidclient.ui.usercenter.order.OrderListFragment;

import java.util.List;

public class OrderListViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> listStatus;

    public OrderListViewPagerAdapter(FragmentManager fm, List<String> listStatus) {
        super(fm);
        this.listStatus = listStatus;
    }

    @Override
    public OrderListFragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position, so
        // this runs once per page.
        return OrderListFragment.newInstance(listStatus.get(position));
    }

    @Override
    public int getCount() {
        return listStatus.size();
    }
}
