/*
 * Hosts three swipeable pages for one brand (info, series and buyer-article fragments) under a tab
 * indicator. The brand id and the screen title come from the launching intent, and each fragment
 * is created with that id. The pager adapter takes its pages from the fragment list but its page
 * count from the shared tab-title list, so both lists must keep the same length and order.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BrandInfoActivity extends BaseActivity {

    private static final String TAG = "BrandInfoActivity";

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private BrandPagerAdapter brandPagerAdapter;

    /**
     * Tab titles, one per fragment in fragmentList and in the same order. The list is static and
     * filled once for the class.
     */
    private static final List<String> params = new ArrayList<>();

    static {
        params.add("首页");
        params.add("系列");
        params.add("种草");
    }

    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_info);

        String id = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("title"));

        // Each page gets the same id, which is null when the intent has no "id" extra.
        fragmentList.add(BrandInfoFragment.newInstance(id));
        fragmentList.add(SeriesFragment.newInstance(id));
        fragmentList.add(BuyerFragment.newInstance(id));

        initView();
    }

    private void initView() {

        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        brandPagerAdapter = new BrandPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(brandPagerAdapter);

        // Binds the indicator to the pager using the tab titles.
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    private class BrandPagerAdapter extends FragmentPagerAdapter {

        public BrandPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            // The page count comes from the title list, which matches the three fragments added in
            // onCreate.
            return params.size();
        }
    }
}
