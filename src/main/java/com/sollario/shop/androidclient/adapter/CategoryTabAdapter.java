/*
 * Supplies text-only tabs to the vertical tab layout from a plain list of titles. Each tab is
 * built at size 13 and uses the same selected and normal colors as CategoryPagerAdapter. setData
 * swaps the list by reference, and a null list yields zero tabs.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.adapter.TabAdapter;
import com.sollario.shop.androidclient.ui.main.views.verticaltablayout.widget.ITabView;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter implements TabAdapter {

    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private List<String> titleList = new ArrayList<>();
    private Context mContext;
    private int colorSelected;
    private int colorNormal;

    public CategoryTabAdapter(Context context) {
        this.mContext = context;
        // Colors are read once here and reused by every getTitle call.
        colorSelected = mContext.getResources().getColor(R.color.txt_color_FF5A00);
        colorNormal = mContext.getResources().getColor(R.color.color_title_right);
    }

    public void setData(List<String> list) {
        this.titleList = list;
    }

    @Override
    public int getCount() {
        // The null check covers a later call to setData(null).
        return null == titleList ? 0 : titleList.size();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        return new ITabView.TabTitle.Builder()
                .setContent(titleList.get(position))
                .setTextColor(colorSelected, colorNormal)
                .setTextSize(13)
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



}
