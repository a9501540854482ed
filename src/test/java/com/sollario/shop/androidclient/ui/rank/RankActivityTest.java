/*
 * Tests the ranking screen, whose ViewPager holds a popularity fragment and a new-products
 * fragment. The first test checks each tab's top goods and the figures built from its numbers. The
 * second recreates the activity and checks that switching tabs still fills the popularity list.
 * first() finds the tab's fragment among the fragment manager's fragments and inflates its first
 * list row, returning null while nothing is loaded so waitFor keeps polling.
 */
package com.sollario.shop.androidclient.ui.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class RankActivityTest extends ServerTestBase {

    @Test
    public void popularityRanksBySalesAndNewProductsByShelfDate() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class,
                link(CommonTypeUtil.TYPE_RANK, "", "")).setup().get();
        waitFor(() -> first(activity, PopularityFragment.class) != null && first(activity, NewProductsFragment.class) != null);
        View popular = first(activity, PopularityFragment.class);
        assertEquals("Green tea 250g", text(popular, R.id.goodsNameTV));
        // the goods' own figures: 200 want to buy it; the newest's heat is 990 views / 330 + 90
        assertEquals("近30天200.0万人想买", text(popular, R.id.buyContentTV));
        View newest = first(activity, NewProductsFragment.class);
        assertEquals("Honey 500g", text(newest, R.id.goodsNameTV));
        // The heat traced: 990 / 330 = 3, plus 90 gives 93, shown with two decimals and a percent
        // sign.
        assertEquals("93.00%", text(newest, R.id.hotContentTV));
    }

    @Test
    public void tabsStillSwitchOnceTheScreenIsRecreated() {
        ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class,
                link(CommonTypeUtil.TYPE_RANK, "", "")).setup();
        // Recreate destroys and rebuilds the activity and its fragments. Later lookups must use
        // controller.get(), not the old instance.
        controller.recreate();
        RankActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Moving to tab 1 and back to tab 0 makes the pager bring back the popularity page.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> first(activity, PopularityFragment.class) != null);
        assertEquals("Green tea 250g", text(first(activity, PopularityFragment.class), R.id.goodsNameTV));
    }

    /** The first row of the tab's list, or null while it is empty. */
    private static View first(RankActivity activity, Class<? extends Fragment> tab) {
        // The first fragment of the requested class that has a view is used; fragments without a
        // view are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                AdapterView<?> list = f.getView().findViewById(R.id.goodsGV);
                // A missing adapter and an empty one both give null, so callers wait until data
                // arrives.
                if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
                    return null;
                }
                return list.getAdapter().getView(0, null, list);
            }
        }
        return null;
    }
}
