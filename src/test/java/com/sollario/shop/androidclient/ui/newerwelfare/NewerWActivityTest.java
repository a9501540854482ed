/*
 * Tests the new-member welfare page for member 1004. Tapping the power button claims the welfare
 * on the server, starts a countdown and flips to the drawn prizes, and a prize's cart icon adds it
 * to the cart. Reopening the page shows the claimed prizes directly. open() waits until powerBtn
 * carries an object_tag, the sign that page data is bound. addToCart confirms the SKU dialog and
 * polls the cart JSON.
 */
package com.sollario.shop.androidclient.ui.newerwelfare;

import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewerWActivityTest extends ServerTestBase {

    @Test
    public void flippingDrawsTheWelfareWhosePrizesGoIntoTheCart() {
        signIn("1004");
        NewerWActivity activity = open();
        TextView power = activity.findViewById(R.id.powerBtn);
        power.performClick();
        // drawn once on the server; the button counts down the 7 days it holds
        waitFor(() -> server.state.getAsJsonObject("welfare_claims").has("1004"));
        waitFor(() -> power.getText().toString().contains("后失效"));
        assertTrue(power.getText().toString().startsWith("16"));
        // the flip ends on the drawn prizes, whose cart icon adds one
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After five seconds of main looper time the flip has ended and the left prize's title is
        // visible.
        assertTrue(activity.findViewById(R.id.leftOpenTitleTV).isShown());
        addToCart(activity.findViewById(R.id.leftOpenCartIV), "\"goods_id\":103");

        // reopened, the claimed welfare shows the prizes with working cart icons
        NewerWActivity claimed = open();
        // On the reopened page the middle prize is shown without any flip, once the claim is
        // loaded.
        TextView middle = claimed.findViewById(R.id.middleTitleTV);
        waitFor(middle::isShown);
        assertEquals("Honey 500g", middle.getText().toString());
        addToCart(claimed.findViewById(R.id.middleCartIV), "\"goods_id\":104");
    }

    private NewerWActivity open() {
        NewerWActivity activity = Robolectric.buildActivity(NewerWActivity.class,
                link(CommonTypeUtil.TYPE_NEWER_WELFARE, "", "")).setup().get();
        // The tag is read with the object_tag key; it stays null until the page data has arrived.
        waitFor(() -> activity.findViewById(R.id.powerBtn).getTag(R.id.object_tag) != null);
        return activity;
    }

    private void addToCart(android.view.View cartIcon, String goods) {
        chooseAndConfirm(cartIcon);
        // Matches raw JSON text, so goods_id must follow member_id directly in the stored cart
        // row.
        waitFor(() -> server.state.getAsJsonArray("cart").toString().contains(
                "\"member_id\":\"1004\"," + goods));
    }
}
