/*
 * Shows income details as three swipeable tabs, each a fragment given the same status string from
 * the launching Intent. onCreate reads the status, picks one of two titles, then reuses or creates
 * the three fragments. initView then binds a FragmentPagerAdapter over them and links the tab
 * indicator to the ViewPager. Tab i shows title i from params over fragment i, so the two lists
 * must keep the same order.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 用户中心-收益明细
 */
public class IncomeDetailsActivity extends BaseActivity {

    private static final String TAG = "IncomeDetailsActivity";
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Static and filled once, when the class loads; its order gives the tab titles for positions
     * 0, 1 and 2.
     */
    private static List<String> params = new ArrayList<>();

    static {
        params.add("全部");
        params.add("零售收益");
        params.add("培育津贴");
    }

    private AllIncomeFragment allIncomeFragment;
    private RetailIncomeFragment retailIncomeFragment;
    private SubsidyIncomeFragment subsidyIncomeFragment;
    private IncomeAdapter incomeAdapter;
    private String status = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        // getStringExtra returns null when the extra is absent; TextUtils.isEmpty treats null and
        // "" alike, and both pick the first title.
        status = getIntent().getStringExtra("status");
        if (TextUtils.isEmpty(status)) {
            setTitle("收益明细");
        } else {
            setTitle("待结算收益明细");
        }
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        // After the activity is recreated, the restored fragment for position 0 is found here and
        // reused. The adapter shows the restored instance in any case, so status must be set on
        // that instance.
        allIncomeFragment = (AllIncomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (allIncomeFragment == null) allIncomeFragment = new AllIncomeFragment();
        allIncomeFragment.setStatus(status);
        fragmentList.add(allIncomeFragment);

        retailIncomeFragment = (RetailIncomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        if (retailIncomeFragment == null) retailIncomeFragment = new RetailIncomeFragment();
        retailIncomeFragment.setStatus(status);
        fragmentList.add(retailIncomeFragment);

        subsidyIncomeFragment = (SubsidyIncomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
        if (subsidyIncomeFragment == null) subsidyIncomeFragment = new SubsidyIncomeFragment();
        subsidyIncomeFragment.setStatus(status);
        fragmentList.add(subsidyIncomeFragment);

        initView();
    }


    /**
     * ViewPager 适配器
     */
    private class IncomeAdapter extends FragmentPagerAdapter {

        public IncomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    private void initView() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        incomeAdapter = new IncomeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(incomeAdapter);
        // Binds the tab titles to the pager; params and fragmentList must have the same length, or
        // the tabs and pages no longer match.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

}
