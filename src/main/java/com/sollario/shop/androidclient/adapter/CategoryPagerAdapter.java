/*
 * Feeds a ViewPager with one CategoryChildFragment per category and also feeds a vertical tab
 * layout with each category's title. setData must supply the two lists in the same order. The page
 * count comes only from the fragment list, while tab titles index titleDataList, so the title list
 * must be at least as long as the fragment list. Tabs show text only, in two colors read once when
 * the adapter is built.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.ui.category.CategoryChildFragment;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.adapter.TabAdapter;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.widget.ITabView;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter implements TabAdapter {

    /**
     * Null until setData runs; getCount then reports zero pages.
     */
    private List<CategoryChildFragment> mFragmentList;
    /**
     * Starts empty and is replaced by reference in setData.
     */
    private List<CategoryBean.CategoryTitleData> titleDataList = new ArrayList<>();

    private final Context mContext;
    private int colorSelected;
    private int colorNormal;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        // Both colors are resolved once here and reused by every getTitle call.
        colorSelected = mContext.getResources().getColor(R.color.txt_color_FF5A00);
        colorNormal = mContext.getResources().getColor(R.color.color_title_right);
    }

    /**
     * Neither list is copied, and this method does not call notifyDataSetChanged.
     */
    public void setData(List<CategoryBean.CategoryTitleData> titleDataList, List<CategoryChildFragment> mFragmentList) {
        this.mFragmentList = mFragmentList;
        this.titleDataList = titleDataList;
    }


    @Override
    public int getCount() {
        return null == mFragmentList ? 0 : mFragmentList.size();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        return new ITabView.TabTitle.Builder()
                .setContent(titleDataList.get(position).getTitle())
                .setTextColor(colorSelected, colorNormal)
                .build();
    }


    @Override
    public ITabView.TabIcon getIcon(int position) {
        // Tabs carry text only: there is no icon or badge, and the background is 0.
        return null;
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override

    public int getBackground(int position) {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when no fragment list has been set or the position is past its end.
        if (null != mFragmentList && position < mFragmentList.size()) {
            return mFragmentList.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
