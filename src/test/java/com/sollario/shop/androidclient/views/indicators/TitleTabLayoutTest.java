package com.sollario.shop.androidclient.views.indicators;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.rank.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class TitleTabLayoutTest extends ServerTestBase {

    @Test
    public void aTabTapMovesThePager() {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewPager pager = rank.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());

        // the tab is the title's parent
        ((View) shownText(rank.findViewById(R.id.magicIndicator), "新品榜").getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
