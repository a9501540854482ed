/*
 * Signs in member 1003, whose coupon tabs count one usable coupon and no expired ones. Checks that
 * the usable coupon shows its discount and spending threshold, and that tapping it opens the goods
 * list for id 2 and finishes the coupon screen.
 */
package com.sollario.shop.androidclient.ui.usercenter.coupon;

import android.content.Intent;
import android.view.View;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.goods.AllGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CouponsTest extends ServerTestBase {

    @Test
    public void usableCouponOpensItsGoods() {
        signIn("1003");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        waitForText(coupons, "可使用(1)|已失效(0)");
        View usable = waitForPage(coupons, UsableFragment.class, "status", "0", "8.50折");
        assertTrue(texts(usable).contains("满100.00元 可用"));

        // The tap goes to the coupon's isOvertimeTV view, which is expected to lead to the goods.
        usable.findViewById(R.id.isOvertimeTV).performClick();
        Intent goods = nextStarted(coupons);
        assertEquals(AllGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("id"));
        assertTrue(coupons.isFinishing());
    }
}
