/*
 * Tests the cart tab of the main screen against server state, building on OrderScreens. openCart
 * sets up a shopper, starts MainActivity, waits for the cart tab label and switches to that tab.
 * row() reaches the first goods row of the first cart group. Tests change quantity, selection and
 * deletion through row views, then compare the settlement label and the server's cart rows.
 * Checkout is followed to the order confirm intent, whose orderId is looked up with order(). The
 * second test seeds goods from two warehouses to bring up the warehouse choice dialog.
 */
package com.sollario.shop.androidclient.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderConfirmActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CartTest extends OrderScreens {

    private static MainActivity openCart(String memberId) {
        // Called before the activity is built, so the screen starts already set up for that
        // member.
        shopper(memberId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "购物车");
        main.findViewById(R.id.ll_4).performClick();
        return main;
    }

    /** The first goods row of the cart. */
    private static View row(MainActivity main) {
        ListView list = main.findViewById(R.id.cartLV);
        // The list's first child is the first group, and goodsListLL holds that group's goods
        // rows. On an empty cart getChildAt returns null and this throws.
        return ((ViewGroup) list.getChildAt(0).findViewById(R.id.goodsListLL)).getChildAt(0);
    }

    @Test
    public void memberFillsTheCartFromRecommendationsAndChecksOut() {
        MainActivity main = openCart("2002");
        // an empty cart shows the recommendations; their cart icon opens the SKU dialog
        waitFor(() -> main.findViewById(R.id.recommendGV) != null && ((ViewGroup) main.findViewById(R.id.recommendGV)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.recommendGV)).getChildAt(0).findViewById(R.id.addCartIV).performClick();
        // Confirms without choosing, so the default first spec is added.
        dialogWith(R.id.skuConfirmButton).findViewById(R.id.skuConfirmButton).performClick();
        waitFor(() -> main.findViewById(R.id.cartLL).isShown());
        assertEquals(1, rows("cart", "2002").get(0).get("quantity").getAsInt());

        // row(main) is looked up again for each step rather than kept, because the list can be
        // rebound after each server reply.
        row(main).findViewById(R.id.creaseBtn).performClick();
        waitFor(() -> rows("cart", "2002").get(0).get("quantity").getAsInt() == 2);
        waitFor(() -> "2".contentEquals(((TextView) row(main).findViewById(R.id.skuCountTV)).getText()));
        // Unchecking the only row drops the settlement count to 0 and disables the button;
        // checking it again brings back "结算(1)".
        row(main).findViewById(R.id.goodsIsCheckTV).performClick();
        waitForText(main, "结算(0)");
        assertFalse(main.findViewById(R.id.settlementButton).isEnabled());
        row(main).findViewById(R.id.goodsIsCheckTV).performClick();
        waitForText(main, "结算(1)");

        // checkout orders the chosen rows, which leave the cart
        main.findViewById(R.id.settlementButton).performClick();
        Intent confirm = nextStarted(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        JsonObject order = order(confirm.getStringExtra("orderId"));
        assertEquals("2002", order.get("member_id").getAsString());
        // The quantity raised to 2 in the cart is carried into the order's goods line.
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertTrue(rows("cart", "2002").isEmpty());
    }

    @Test
    public void goodsFromTwoWarehousesAreOrderedOneWarehouseAtATime() {
        // Both rows are seeded with selected:1, so the settlement label counts 2 as soon as the
        // cart loads.
        add("cart", "{id:91,member_id:'2004',goods_id:101,spec_id:'1011',quantity:1,selected:1}");
        add("cart", "{id:92,member_id:'2004',goods_id:103,spec_id:'1031',quantity:1,selected:1}");
        MainActivity main = openCart("2004");
        waitForText(main, "结算(2)");
        main.findViewById(R.id.settlementButton).performClick();
        // the clearing reply groups the rows by warehouse: the member picks one
        Dialog warehouses = dialogWith(R.id.warehouseListRG);
        ((RadioGroup) warehouses.findViewById(R.id.warehouseListRG)).check(1);
        warehouses.findViewById(R.id.nowOrderTV).performClick();
        JsonObject order = order(nextStarted(main).getStringExtra("orderId"));
        assertEquals(1, order.getAsJsonArray("goods").size());
        assertEquals("103", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_id").getAsString());

        // the scarf stays; deleting it empties the cart
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.cartLV)).getChildCount() == 1 && texts(main).contains("结算(1)"));
        row(main).findViewById(R.id.deleteGoodsIV).performClick();
        waitFor(() -> main.findViewById(R.id.emptyView).isShown());
        assertTrue(rows("cart", "2004").isEmpty());
    }
}
