/*
 * Drives the order confirm screen on the test server for a new order of a level-3 shopper.
 * confirmPage seeds a coupon and a new order, opens the screen and waits until the coupon picked
 * by default shows its discount; both tests start from there. One test drops the coupon, picks a
 * second address on the address screen and pays by WeChat, then checks the order on the server.
 * The other pays with the balance and follows the success screen to the order detail. The order id
 * comes back through a one-element array, so confirmPage can also return the activity.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.content.Intent;
import android.widget.ListView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderConfirmTest extends OrderScreens {

    /** A new order of a level-3 member with balance 3000 with a fresh 8.5-off coupon, on its confirm page. */
    private static OrderConfirmActivity confirmPage(String[] orderId) {
        shopper("2003");
        // The coupon record's id is 100 plus the current length of member_coupons, so each call
        // gets a new number: with three records already there it is 103.
        add("member_coupons", "{id:" + (100 + server.state.getAsJsonArray("member_coupons").size()) + ",member_id:'2003',coupon_id:2,status:0,order_id:''}");
        // Copies seed order 10005 in status 0, addressed to the member's default address; the
        // WeChat test later waits for it to reach 1.
        orderId[0] = newOrder("2003", "10005", 0);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, orderIntent(orderId[0])).setup().get();
        // the best coupon is taken at once and the server works out what it takes off
        waitForText(confirm, "Leather gloves");
        // 22.35 is 15% of 149, which is the 159 price less the 10 member discount.
        waitForText(confirm, "优惠22.35元");
        return confirm;
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaidWithTheChosenCouponAndAddress() {
        String[] id = new String[1];
        OrderConfirmActivity confirm = confirmPage(id);
        confirm.findViewById(R.id.couponLL).performClick();
        ListView coupons = dialogWith(R.id.listView).findViewById(R.id.listView);
        shadowOf(coupons).populateItems();
        // populateItems turns the adapter's rows into child views; without it the shadow has no
        // row to click.
        shadowOf(coupons).performItemClick(0); // "不适用优惠券"
        waitForText(confirm, "优惠0.0元");

        add("addresses", "{id:'93',member_id:'2003',consignee:'周明',mobile:'13800000003',province_name:'北京市',"
                + "city_name:'北京市',district_name:'朝阳区',address:'望京街1号',is_default:'0',card_name:'',card_no:''}");
        confirm.findViewById(R.id.addressLL).performClick();
        Intent pick = nextStarted(confirm);
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.addressLV);
        // The two rows are the default address made by shopper and the one added above, and the
        // click waits until both are shown.
        waitFor(() -> rows.getChildCount() == 2);
        shadowOf(rows).performItemClick(1);
        // Robolectric does not carry a result back between activities on its own, so the address
        // screen's result code and intent are handed to the confirm screen under the intent that
        // started it.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        waitForText(confirm, "北京市北京市朝阳区望京街1号");

        // the pay request goes to WeChat, which is not here
        confirm.findViewById(R.id.wxCB).performClick();
        confirm.findViewById(R.id.payTV).performClick();
        // The WeChat request only moves the order from status 0 to 1; the order then has no coupon
        // id, because no coupon was picked, and has address 93.
        waitFor(() -> status(id[0]) == 1);
        assertEquals("", order(id[0]).get("coupon_id").getAsString());
        assertEquals("93", order(id[0]).getAsJsonObject("address").get("id").getAsString());
        // Nothing is started after the WeChat request, unlike the balance payment, which opens the
        // success screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void balanceThatCoversTheOrderPaysItAndOpensTheSuccessScreen() {
        String[] id = new String[1];
        OrderConfirmActivity confirm = confirmPage(id);
        // Read before paying, so the charge can be checked as a difference.
        double balance = member("member_id", "2003").get("bmikece").getAsDouble();
        confirm.findViewById(R.id.balanceSwitch).performClick();
        // 3000 on hand covers the 126.65 due, so nothing is left to pay.
        waitForText(confirm, "总计: ¥0.00");
        confirm.findViewById(R.id.wxCB).performClick();
        confirm.findViewById(R.id.payTV).performClick();
        Intent success = nextStarted(confirm);
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, status(id[0]));
        // 159 - 10 member price - 22.35 coupon, shipped free
        assertEquals(balance - 126.65, member("member_id", "2003").get("bmikece").getAsDouble(), 0.001);

        OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class, success).setup().get();
        // The click is repeated on every poll until one of them starts the detail with orderSN T
        // plus the id, so a click made before the screen is ready does not fail the test.
        waitFor(() -> {
            done.findViewById(R.id.seeOrderTV).performClick();
            Intent detail = shadowOf(done).getNextStartedActivity();
            return detail != null && ("T" + id[0]).equals(detail.getStringExtra("orderSN"));
        });
    }
}
