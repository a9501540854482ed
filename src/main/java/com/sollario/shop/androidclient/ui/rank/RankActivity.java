/*
 * Hosts the two ranking tabs, popularity and new products, in a ViewPager whose titles come from
 * params and whose pages come from fragmentList, with TitleTabLayout binding the pager to the
 * MagicIndicator. Selecting a tab calls scrollTopNow on that tab's fragment. The pager adapter
 * writes the fragment it actually shows back into fragmentList, so those calls reach the live
 * instance.
 */
package com.sollario.shop.androidclient.ui.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.views.indicators.TitleTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 排行榜activity。内部包含：人气榜、新品榜。
 */
public class RankActivity extends BaseActivity {
    private final static String TAG = "RankActivity";

    /**
     * Filled once by the static block when the class loads, so recreating the activity does not
     * add the titles again. Its size sets the page count, so it must match fragmentList at two
     * entries each.
     */
    private static final List<String> params = new ArrayList<>();

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PopularityPagerAdapter popularityPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();

    static {
        params.add("人气榜");
        params.add("新品榜");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        setTitle("排行榜");

        // Order matters: index 0 must be PopularityFragment and index 1 NewProductsFragment, as
        // the casts in onPageSelected assume.
        fragmentList.add(PopularityFragment.newInstance());
        fragmentList.add(NewProductsFragment.newInstance());

        initView();
        initEvent();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);

        popularityPagerAdapter = new PopularityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(popularityPagerAdapter);
        TitleTabLayout.createAndBind(viewPager, magicIndicator, params, true);
    }

    private void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the new products tab.
                if (position == 0) {
                    ((PopularityFragment) fragmentList.get(0)).scrollTopNow();
                    Log.e(TAG,"PopularityFragment滚动顶部");
                } else {
                    ((NewProductsFragment) fragmentList.get(1)).scrollTopNow();
                    Log.e(TAG,"NewProductsFragment滚动顶部");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class PopularityPagerAdapter extends FragmentPagerAdapter {

        public PopularityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager can return a restored fragment without calling
            // getItem; storing it here keeps scrollTopNow aimed at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return params.size();
        }
    }
}
