/*
 * Tests MainActivity's bottom navigation. As a guest, the category tab loads its categories, and
 * the cart and rights tabs start LoginActivity; a cart jump delivered as a new intent does the
 * same. As a signed-in member, the screen posts the stored push id to the server and the cart tab
 * lists that member's goods.
 */
package com.sollario.shop.androidclient.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void guestSeesCategoriesAndIsSentToLoginForCartAndRights() {
        // The controller is kept so a later intent can be delivered to this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForText(main, "分类");
        // ll_2 is the category tab; its label is tv_2, checked below.
        main.findViewById(R.id.ll_2).performClick();
        waitForText(main, "Food");
        waitForText(main, "Beauty");
        // the tapped tab's label takes the nav's hover colour
        assertEquals(Color.parseColor("#E4393C"), ((TextView) main.findViewById(R.id.tv_2)).getCurrentTextColor());

        main.findViewById(R.id.ll_4).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.ll_3).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // a jump to the cart from another screen arrives as a new intent
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.INDEX_TAG, MainActivity.MAIN_CART));
        // The new intent with INDEX_TAG set to MAIN_CART takes the same guest path as tapping the
        // cart tab.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void memberPostsPushIdAndOpensTheCartTab() {
        signIn("1001");
        // Stored before the build, so the startup code finds it and posts it; the member row's
        // push_id is then polled.
        PrefManager.setPrefString("pushId", "cid-test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "cid-test".equals(member("member_id", "1001").get("push_id").getAsString()));
        waitForText(main, "购物车");
        main.findViewById(R.id.ll_4).performClick();
        waitForText(main, "Honey 500g");
    }
}
