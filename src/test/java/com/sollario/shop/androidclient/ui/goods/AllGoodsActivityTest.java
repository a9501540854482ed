/*
 * Drives the all-goods grid against the test server. One test pages, re-sorts, searches and adds
 * to the cart for a member after tea samplers are added. The other opens the list for a coupon id
 * and expects only the goods that coupon covers. name() inflates the adapter's view at a position
 * and reads its goods name, so checks don't depend on which rows are laid out on screen.
 */
package com.sollario.shop.androidclient.ui.goods;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AllGoodsActivityTest extends ServerTestBase {

    /**
     * Builds a new row view from the adapter on every call; the grid's own children are never
     * read.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.goodsNameTV)).getText().toString();
    }

    @Test
    public void listSortsSearchesAndAddsToCart() {
        signIn("1004");
        // With the eight samplers the list holds 13 goods: the first page shows 10, and scrolling
        // to the bottom loads the remaining 3.
        addTeaSamplers(8);
        // An empty id gives the unfiltered list, unlike the coupon id "3" used in the second test.
        AllGoodsActivity all = Robolectric.buildActivity(AllGoodsActivity.class, new Intent().putExtra("id", "")).setup().get();
        GridView grid = all.findViewById(R.id.goodsGV);
        waitForText(all, "Face cream");
        waitFor(() -> grid.getAdapter().getCount() == 10);
        scrollToBottom(all.findViewById(R.id.bottomNestedScrollView));
        waitFor(() -> grid.getAdapter().getCount() == 13);

        // a new sort, or a new word, starts again at its first page
        all.findViewById(R.id.priceLL).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 10 && "Face cream".equals(name(grid, 0)));
        all.findViewById(R.id.priceLL).performClick();
        waitFor(() -> "Green tea 250g".equals(name(grid, 0)));
        all.findViewById(R.id.newGoodsLL).performClick();
        waitFor(() -> "Honey 500g".equals(name(grid, 0)));
        scrollToBottom(all.findViewById(R.id.bottomNestedScrollView));
        waitFor(() -> grid.getAdapter().getCount() == 13);

        EditText search = all.findViewById(R.id.searchET);
        search.setText("glove");
        // Sends the keyboard's search action, which is what starts the query for the typed word.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid.getAdapter().getCount() == 1 && "Leather gloves".equals(name(grid, 0)));

        // the cart icon opens the SKU dialog, which picks the first spec; confirm adds it
        chooseAndConfirm(grid.getAdapter().getView(0, null, grid).findViewById(R.id.cartIV));
        // Matched on the cart's raw JSON text, so the member_id, goods_id and spec_id fields must
        // be stored next to each other in that order.
        waitFor(() -> server.state.getAsJsonArray("cart").toString().contains(
                "\"member_id\":\"1004\",\"goods_id\":102,\"spec_id\":\"1021\""));
    }

    @Test
    public void couponGoodsListsOnlyWhatTheCouponCovers() {
        Intent intent = new Intent().putExtra("id", "3");
        AllGoodsActivity all = Robolectric.buildActivity(AllGoodsActivity.class, intent).setup().get();
        GridView grid = all.findViewById(R.id.goodsGV);
        // Coupon 3 covers two goods, and "Wool scarf" sorts first.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Wool scarf", name(grid, 0));
        assertFalse(texts(all).contains("Honey 500g"));
    }
}
