/*
 * Supplies the guide pages to a ViewPager by inflating one layout per position from RId. The order
 * of RId sets the page order, and its length also sets how many dots GuideActivity draws.
 */
package com.sollario.shop.androidclient.ui.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.shop.androidclient.R;

/**
 * 引导页的Adapter
 */
public class GuideAdapter extends PagerAdapter {
    private GuideActivity guideActivity;

    public static int[] RId = {R.layout.guide_one, R.layout.guide_two, R.layout.guide_three};

    public GuideAdapter(GuideActivity activity) {
        guideActivity = activity;
    }


    @Override
    public int getCount() {
        return RId.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(guideActivity, RId[position], null);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
