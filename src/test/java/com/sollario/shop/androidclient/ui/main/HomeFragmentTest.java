/*
 * Checks the home tab of MainActivity as a guest. The modules of the first seeded shop design must
 * link to search, login, all goods and goods detail. The second test appends copies of a title
 * module to that design so the home page needs a second page, then removes them in finally,
 * returning the design to its seeded size even when an assertion fails.
 */
package com.sollario.shop.androidclient.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.goods.AllGoodsActivity;
import com.sollario.shop.androidclient.ui.search.SearchActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends ServerTestBase {

    @Test
    public void homeModulesLinkToTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "Wool scarf");
        waitForText(main, "未登录");
        assertEquals(SearchActivity.class.getName(), startedByClicking(main, main.findViewById(R.id.searchLayout)));
        // A guest tapping the message entry is sent to login.
        assertEquals(LoginActivity.class.getName(), startedByClicking(main, main.findViewById(R.id.messageRL)));
        // the title module's "更多" goes through the link router
        assertEquals(AllGoodsActivity.class.getName(), startedByClicking(main, main.findViewById(R.id.titleRightTV)));
        ViewGroup modules = main.findViewById(R.id.rootLinearLayout);
        RecyclerView strip = null;
        // Scans the module views in order and stops at the first RecyclerView, the horizontal
        // goods strip.
        for (int i = 0; strip == null; i++) {
            strip = modules.getChildAt(i) instanceof RecyclerView ? (RecyclerView) modules.getChildAt(i) : null;
        }
        // findViewByPosition(0) is the strip's first laid-out item, whose tap opens the goods
        // detail.
        assertEquals(GoodsDetailActivity.class.getName(), startedByClicking(main, strip.getLayoutManager().findViewByPosition(0)));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageOnce() {
        JsonArray modules = server.state.getAsJsonArray("shop_designs").get(0).getAsJsonObject().getAsJsonArray("components");
        int seeded = modules.size();
        // Pads the design to 18 modules by copying the module at index 6, giving each copy a
        // unique left_title "T" plus its index, T14 to T17 among them.
        for (int i = seeded; i < 18; i++) {
            JsonObject title = modules.get(6).getAsJsonObject().deepCopy();
            title.getAsJsonObject("content").addProperty("left_title", "T" + i);
            modules.add(title);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // T14 is expected on the first page, and T17 only after the scroll loads the next one.
            waitForText(main, "T14");
            scrollToBottom(main.findViewById(R.id.bottomNestedScrollView));
            waitForText(main, "T17");
            // the next page starts after the first one: no module shows twice
            assertEquals(texts(main).indexOf("|T14|"), texts(main).lastIndexOf("|T14|"));
        } finally {
            // Removes at index seeded until only the seeded modules remain.
            while (modules.size() > seeded) {
                modules.remove(seeded);
            }
        }
    }
}
