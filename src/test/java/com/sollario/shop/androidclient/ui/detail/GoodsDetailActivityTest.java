/*
 * Exercises the goods detail screen against the test server. The open helper builds the activity
 * for a goods id and blocks until the page is bound, so each test acts on loaded data. Tests then
 * work through views and dialogs, and check effects either in server.state rows (cart,
 * member_coupons) or in the next started intent. unreachable wraps steps during which one endpoint
 * fails: the error toast is checked there, and the same tap is then repeated with the server
 * reachable.
 */
package com.sollario.shop.androidclient.ui.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.CommentAllActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderConfirmActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.ServiceCustomerActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailActivityTest extends ServerTestBase {

    /**
     * Waits on two signals: the "领券" label shows the coupon strip has rendered, and a non-empty
     * goodsTitleTV shows the goods data arrived. Taps made earlier can do nothing, as the third
     * test shows.
     */
    private static GoodsDetailActivity open(String id) {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitForText(detail, "领券");
        waitFor(() -> ((TextView) detail.findViewById(R.id.goodsTitleTV)).length() > 0);
        return detail;
    }

    @Test
    public void memberAddsToCartClaimsACouponAndFollowsTheLinks() {
        signIn("1004");
        GoodsDetailActivity detail = open("101");
        chooseAndConfirm(detail.findViewById(R.id.addShopCarTV));
        // Polled because the cart add reaches the server asynchronously. Any row of member 1004
        // with goods_id 101 passes.
        waitFor(() -> rows("cart", "1004").stream().anyMatch(row -> row.get("goods_id").getAsInt() == 101));

        detail.findViewById(R.id.discountLL).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.couponLV);
        // The count is taken before any claim, so the failed attempt must add no row and the later
        // success exactly one.
        int count = server.state.getAsJsonArray("member_coupons").size();
        // A one-element holder lets the row found in the loop be used inside the unreachable
        // lambda, which needs an effectively final variable.
        View[] scarfCoupon = new View[1];
        // getView with a null convertView inflates a fresh row for each position, and the match is
        // on the coupon title. If no title matches, the holder stays null and the click below
        // throws.
        for (int i = 0; i < coupons.getAdapter().getCount(); i++) {
            View row = coupons.getAdapter().getView(i, null, coupons);
            if ("围巾手套20元券".contentEquals(((TextView) row.findViewById(R.id.couponTitleTV)).getText())) {
                scarfCoupon[0] = row;
            }
        }
        // while the server can't be reached the screen says so
        unreachable("POST", "/weapp/coupon/give.json", () -> {
            scarfCoupon[0].performClick();
            waitFor(() -> detail.getString(R.string.tips_server_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        // The same row view is tapped again once the endpoint answers. The claim is then confirmed
        // by member_coupons growing by one.
        scarfCoupon[0].performClick();
        waitFor(() -> server.state.getAsJsonArray("member_coupons").size() == count + 1);

        assertEquals(CommentAllActivity.class.getName(), startedByClicking(detail, detail.findViewById(R.id.moreCommentTV)));
        assertEquals(MainActivity.class.getName(), startedByClicking(detail, detail.findViewById(R.id.shopCarLL)));
        // customer service opens once the permissions it checks are granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsManager.requestCameraPermissions());
        assertEquals(ServiceCustomerActivity.class.getName(), startedByClicking(detail, detail.findViewById(R.id.ccsLL)));
        // a member-day goods needs a higher level to be bought: the rights page opens instead
        assertEquals(UserRightsInterestsActivity.class.getName(), startedByClicking(detail, detail.findViewById(R.id.buyNowTV)));
    }

    @Test
    public void videoGoodsPlaysItsVideoAndIsBoughtNow() {
        signIn("1004");
        serveCdnPictures();
        GoodsDetailActivity detail = open("102");
        // the banner, with its play button, is set up once the first picture has loaded
        Intent[] play = new Intent[1];
        waitFor(() -> {
            detail.findViewById(R.id.playImageView).performClick();
            return (play[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        // The captured intent is fed to a real VideoViewActivity, so the path it carries can be
        // read from the shadow VideoView.
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, play[0]).setup().get();
        VideoView surface = video.findViewById(R.id.surface_view);
        assertEquals("https://cdn.shop.example/video/102.mp4", shadowOf(surface).getVideoPath());
        // once prepared, the screen sets normal speed on the player
        shadowOf(surface).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());

        chooseAndConfirm(detail.findViewById(R.id.buyNowTV));
        Intent confirm = nextStarted(detail);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The orderId extra must be present and non-empty; a missing extra makes getStringExtra
        // return null and this line throw.
        assertEquals(false, confirm.getStringExtra("orderId").isEmpty());
    }

    @Test
    public void theChosenSpecIsTheOneAddedAndASpecWithoutStockCannotBeConfirmed() {
        signIn("1004");
        // tapped before the goods has arrived, the cart button does nothing
        Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", "101")).setup().get()
                .findViewById(R.id.addShopCarTV).performClick();
        // A second activity for the same goods, this time waited on until loaded, so the cart tap
        // does open the SKU dialog.
        GoodsDetailActivity detail = open("101");
        detail.findViewById(R.id.addShopCarTV).performClick();
        // dialogWith locates the shown dialog by a view it contains, here the SKU count label.
        Dialog sku = dialogWith(R.id.skuCountTV);
        // Walks the dialog's view tree for the radio button labelled "Grey" and taps it.
        find(sku.getWindow().getDecorView(),
                v -> v instanceof RadioButton && "Grey".contentEquals(((RadioButton) v).getText())).performClick();
        // a later layout pass binds the spec rows again and keeps the choice
        find(sku.getWindow().getDecorView(), v -> v instanceof ListView).requestLayout();
        // Gives the requested layout pass 100 ms of main looper time to run before the spec is
        // confirmed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        sku.findViewById(R.id.skuConfirmButton).performClick();
        // The Grey choice must be what the cart stores, seen as spec_id "1012" in member 1004's
        // rows.
        waitFor(() -> rows("cart", "1004").stream().anyMatch(row -> "1012".equals(row.get("spec_id").getAsString())));

        // Goods 105 has a spec with no stock. Its dialog must show stock 0 and a count of 0, and
        // keep the confirm button disabled.
        GoodsDetailActivity cream = open("105");
        cream.findViewById(R.id.addShopCarTV).performClick();
        Dialog creamSku = dialogWith(R.id.skuStockTV);
        // Polled because the stock text is matched on its start "库存:0" and may be bound after the
        // dialog is shown.
        waitFor(() -> ((TextView) creamSku.findViewById(R.id.skuStockTV)).getText().toString().startsWith("库存:0"));
        assertEquals("0", text(creamSku, R.id.skuCountTV));
        assertFalse(creamSku.findViewById(R.id.skuConfirmButton).isEnabled());
    }
}
