/*
 * Drives the category tab of the main screen and switches to its second group. It checks that a
 * goods cell opens goods detail for goods 103, a brand logo opens brand info, and the search bar
 * opens search.
 */
package com.sollario.shop.androidclient.ui.category;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.brand.BrandInfoActivity;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CategoryChildFragmentTest extends ServerTestBase {

    @Test
    public void aGroupShowsItsBrandsAndGoodsWhichOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the tab label before tapping the tab, then for a first-group goods name, so
        // the group list has loaded before a group is chosen.
        waitForText(main, "分类");
        main.findViewById(R.id.ll_2).performClick();
        waitForText(main, "Leather gloves");
        RadioGroup groups = main.findViewById(R.id.categoryRG);
        // Tapping the second radio button switches groups; its green tea text shows that the
        // group's page has loaded.
        groups.getChildAt(1).performClick();
        waitForText(main, "Green tea 250g");

        // Scans main's fragments and keeps the last visible one whose child manager holds a
        // fragment tagged "1", the page taken to belong to the group just chosen. If none matches,
        // food stays null and the lookups below throw.
        Fragment food = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getChildFragmentManager().findFragmentByTag("1") != null) {
                food = f.getChildFragmentManager().findFragmentByTag("1");
            }
        }
        GridView goods = food.getView().findViewById(R.id.goodsGV);
        // The cell is built with getView and clicked while detached, so only the adapter's own
        // click listener can start the detail screen.
        goods.getAdapter().getView(0, null, goods).performClick();
        Intent detail = nextStarted(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        GridView brands = food.getView().findViewById(R.id.brandGV);
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.brandLogoIV).performClick();
        assertEquals(BrandInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // getParentFragment reaches the fragment that hosts the group pages, whose layout holds
        // the search bar.
        food.getParentFragment().getView().findViewById(R.id.searchLayout).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
