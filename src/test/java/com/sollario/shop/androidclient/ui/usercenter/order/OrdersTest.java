/*
 * Exercises the order list and order detail screens on new orders copied from seeded ones. The
 * list test cancels an unpaid order, confirms receipt of a shipped one, reloads on resume and
 * follows the comment tab. Another test checks that paging on tab 2 starts over correctly after
 * that tab's view is destroyed and made again. The detail tests extend receipt and open the
 * parcel, cancel an unpaid order, and check that an order paid while the screen was away stops its
 * countdown. Rows are found by their order number among laid-out views, which is why the class
 * asks for a very tall screen.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// tall enough to show every order row at once
@Config(qualifiers = "w360dp-h9000dp")
public class OrdersTest extends OrderScreens {

    /**
     * Looks for a view that sits directly in a RecyclerView and whose joined texts contain the
     * order number followed by '|'; that '|' keeps a search for T1 from matching the row of T12.
     * orderRow treats null as a row not yet shown.
     */
    private static View row(Activity list, String orderId) {
        return find(list.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView && texts(v).contains("订单号:T" + orderId + "|"));
    }

    /** Waits for the shown order row. */
    private static View orderRow(Activity list, String orderId) {
        // A one-element holder lets the lambda hand the found row out, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(list, orderId)) != null);
        return row[0];
    }

    @Test
    public void listCancelsAnUnpaidOrderAndConfirmsReceiptOfAShippedOne() {
        shopper("2005");
        // The status-1 order is the one cancelled and the status-3 order the one received; the
        // server then moves them to 7 and 4.
        String unpaid = newOrder("2005", "10005", 1);
        String shipped = newOrder("2005", "10001", 3);
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        OrderListActivity list = controller.get();
        orderRow(list, unpaid).findViewById(R.id.cancelOrderTV).performClick();
        confirm();
        // Checks both the server status and that the row was redrawn with the cancelled label.
        waitFor(() -> status(unpaid) == 7 && texts(orderRow(list, unpaid)).contains("已取消"));
        orderRow(list, shipped).findViewById(R.id.confirmReceiverGoodsTV).performClick();
        confirm();
        waitFor(() -> status(shipped) == 4);
        // back on the list a newer order without tax comes first, in a row that showed tax
        String plain = newOrder("2005", "10005", 1);
        // Pausing and resuming the list makes it load again, which brings the new order in.
        controller.pause().resume();
        assertFalse(texts(orderRow(list, plain)).contains("综合"));

        // the comment tab holds the received order, and leads to its comments
        Intent tab = new Intent().putExtra(OrderListActivity.STATUS_INDEX, OrderListActivity.STATUS_COMMENT);
        // A second list, opened straight on the comment tab.
        OrderListActivity comments = Robolectric.buildActivity(OrderListActivity.class, tab).setup().get();
        orderRow(comments, shipped).findViewById(R.id.commentGoodsTV).performClick();
        // The cancelled order must not be on this tab; this is checked once the received order's
        // row is known to be shown.
        assertNull(row(comments, unpaid));
        Intent next = nextStarted(comments);
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shipped, next.getStringExtra("orderId"));
    }

    private static RecyclerView sendTab(OrderListActivity list) {
        // FragmentPagerAdapter tags each page fragment android:switcher:pagerId:position, so this
        // is the fragment at position 2; its view is null while the pager has dropped it.
        View page = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.orderListViewPager + ":2").getView();
        return page == null ? null : ((PullToRefreshRecyclerView) page.findViewById(R.id.orderListLV)).getRecyclerView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pagesAddUpAfterTheTabIsVisitedAgain() {
        // The 640dp height overrides the class's tall screen, so ten rows cannot all show and
        // loading more needs scrolling.
        shopper("2006");
        for (int i = 0; i < 12; i++) {
            newOrder("2006", "10005", 2);
        }
        // Counts every status-2 order of 2006 in server state, both the 12 just made and any made
        // earlier, as the rows expected once all pages are in.
        long count = rows("orders", "2006").stream().filter(o -> o.get("status").getAsInt() == 2).count();
        Intent tab = new Intent().putExtra(OrderListActivity.STATUS_INDEX, OrderListActivity.STATUS_SEND);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, tab).setup().get();
        ViewPager pager = list.findViewById(R.id.orderListViewPager);
        for (int visit = 0; visit < 2; visit++) {
            // a page of ten and the load-more footer; scrolling to its end adds the rest
            waitFor(() -> sendTab(list).getAdapter().getItemCount() == 11);
            waitFor(() -> {
                // again until the list is laid out and the scroll reaches its end
                sendTab(list).scrollBy(0, -100000);
                sendTab(list).scrollBy(0, 100000);
                // With everything loaded, the item count equals the orders alone, so the footer is
                // no longer counted.
                return sendTab(list).getAdapter().getItemCount() == count;
            });
            // away to the last tab and back: the page's view is made again
            pager.setCurrentItem(5, false);
            // Index 5 is the last tab. Waiting for a null view makes sure the page's view is gone,
            // so the second visit checks a new view that must again start with ten rows.
            waitFor(() -> sendTab(list) == null);
            pager.setCurrentItem(2, false);
        }
    }

    @Test
    public void detailExtendsReceiptAndShowsTheParcel() {
        shopper("2003");
        String shipped = newOrder("2003", "10001", 3);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent(shipped)).setup().get();
        waitForText(detail, "待收货");
        // The detail must be loaded, down to its member discount row, before the extend button is
        // pressed.
        waitForText(detail, "会员折扣");
        detail.findViewById(R.id.extendReceiverGoodsTV).performClick();
        confirm();
        waitForText(detail, "延长收货3天");
        // The server stores the three-day extension on the order.
        assertEquals("3", order(shipped).get("extend_days").getAsString());
        // the reload redraws the discount rows, not adds to them
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.umpRootView)).getChildCount());

        detail.findViewById(R.id.logisticsRL).performClick();
        LogisticsActivity parcel = Robolectric.buildActivity(LogisticsActivity.class, nextStarted(detail)).setup().get();
        // The parcel screen shows the tracking number, a step of the trace and the goods of the
        // order copied from seed 10001.
        waitForText(parcel, "物流单号：SF1400023456789");
        waitForText(parcel, "快件已从保税仓发出");
        waitForText(parcel, "Green tea 250g");
    }

    @Test
    public void detailCancelsAnUnpaidOrder() {
        shopper("2003");
        String unpaid = newOrder("2003", "10005", 1);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent(unpaid)).setup();
        OrderDetailActivity detail = controller.get();
        // The cancel button becomes visible only after the detail has loaded.
        waitFor(() -> detail.findViewById(R.id.cancelOrderTV).isShown());
        detail.findViewById(R.id.cancelOrderTV).performClick();
        confirm();
        // The screen closes itself after the cancel, and only then is the server status read.
        waitFor(detail::isFinishing);
        assertEquals(7, status(unpaid));
        // destroyed as the system does once it is finished, which stops its countdown thread
        controller.destroy();
    }

    @Test
    public void detailOfAnOrderPaidMeanwhileStopsTheCountdown() throws InterruptedException {
        shopper("2003");
        String unpaid = newOrder("2003", "10005", 1);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent(unpaid)).setup();
        OrderDetailActivity detail = controller.get();
        waitFor(() -> detail.findViewById(R.id.nowPayGoodsTV).isShown());
        // paid in the WeChat app, then back on the screen
        order(unpaid).addProperty("status", 2);
        // A full stop-and-restart cycle makes the screen load the order again.
        controller.pause().stop().restart().start().resume();
        waitForText(detail, "待发货");
        // Lets real time pass, so a countdown that was still running would post an update; idling
        // the main looper then runs any such update before the asserts read the screen.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待发货", ((TextView) detail.findViewById(R.id.orderStatusStrTV)).getText().toString());
        assertFalse(detail.findViewById(R.id.nowPayGoodsTV).isShown());
        assertFalse(detail.findViewById(R.id.cancelOrderTV).isShown());
    }
}
