/*
 * Opens the main screen as member 1001, switches to the "my" tab and checks the member's name, the
 * upgrade entry and the order badges against server state. It then checks that each entry opens
 * its screen, and that with no member saved an entry opens login instead. orders counts 1001's
 * orders in one status, and opens compares the class of the activity a click starts.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.fragments.HomeMyFragment;
import com.sollario.shop.androidclient.ui.usercenter.cooperation.CooperationActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.rule.RuleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeMyFragmentTest extends ServerTestBase {

    @Test
    public void myTabShowsTheMemberAndOpensItsEntries() {
        SignInBean.saveMemberId("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the bottom bar comes from the server; "my" (link type 5) sits on ll_5
        waitFor(() -> main.findViewById(R.id.iv_5).getTag(R.id.tag_selected) != null);
        main.findViewById(R.id.ll_5).performClick();
        // The fragment exists only after the tab is tapped, and its view comes later, so both are
        // polled.
        waitFor(() -> fragment(main, HomeMyFragment.class) != null && fragment(main, HomeMyFragment.class).getView() != null);
        View page = fragment(main, HomeMyFragment.class).getView();
        JsonObject member = member("member_id", "1001");
        // The name arrives from the server after the view is made.
        waitFor(() -> member.get("nickname").getAsString().contentEquals(((TextView) page.findViewById(R.id.userNameTV)).getText()));
        // seed level 1: the upgrade entry
        assertEquals("去升级 >", ((TextView) page.findViewById(R.id.goUpgradeTV)).getText().toString());
        // the order badges follow the member's orders: 2 to ship, 3 to receive
        assertEquals(orders(2) > 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.ivSend).getVisibility());
        assertEquals(orders(3) > 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.ivReceive).getVisibility());

        opens(main, page, R.id.headerIV, UserInfoActivity.class);
        opens(main, page, R.id.ll_ProtocolRules, RuleActivity.class);
        opens(main, page, R.id.ll_BusinessCooperation, CooperationActivity.class);
        opens(main, page, R.id.ll_CustomerService, HelpCenterActivity.class);
        // a guest is sent to the login screen whatever entry is tapped
        SignInBean.saveMemberId("");
        opens(main, page, R.id.ll_ProtocolRules, LoginActivity.class);
    }

    private static void opens(MainActivity main, View page, int id, Class<?> expected) {
        // startedByClicking returns the class name of the activity that the click starts.
        assertEquals(expected.getName(), startedByClicking(main, page.findViewById(id)));
    }

    private static long orders(int status) {
        // Counts straight from server state the orders whose badges the page is expected to show.
        return rows("orders", "1001").stream().filter(order -> order.get("status").getAsInt() == status).count();
    }
}
