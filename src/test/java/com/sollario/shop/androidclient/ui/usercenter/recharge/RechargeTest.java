/*
 * Checks the balance screen and the SVIP recharge form on the test server. The first test reads a
 * seeded member's bmikece value, pages through two record tabs, opens the recharge form from the
 * balance screen and sends a recharge order that is never paid. The second checks that an amount
 * under the form's minimum is raised and not sent. Recharge orders are counted in the server's
 * bmikece_recharges list before and after the click.
 */
package com.sollario.shop.androidclient.ui.usercenter.recharge;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

// tall enough to lay out every row of the seeded records
@Config(qualifiers = "h1500dp")
public class RechargeTest extends ServerTestBase {

    @Test
    public void balanceRecordsAndTheSvipRechargeThatStaysUnpaid() {
        signIn("1001");
        String bmikece = member("member_id", "1001").get("bmikece").getAsString();
        RechargeActivity balance = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The shown figure is the stored string with ¥ in front, so the stored and shown formats
        // must match.
        waitForText(balance, "¥" + bmikece);
        waitForPage(balance, RechargeListFragment.class, "type", "", "订单消费");
        // The page of type 1 must not list the order spending record that the unfiltered page
        // shows.
        View recharges = waitForPage(balance, RechargeListFragment.class, "type", "1", "预存代垫预付款");
        assertFalse(texts(recharges).contains("订单消费"));

        balance.findViewById(R.id.rechargeLeftTV).performClick();
        Intent intent = nextStarted(balance);
        // The balance screen opens the form with status 1, the same extra the second test passes
        // directly.
        assertEquals(1, intent.getIntExtra("status", 0));
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class, intent).setup().get();
        waitForText(recharge, "预存成为SVIP会员");
        EditText cash = recharge.findViewById(R.id.cashET);
        // Member 1001's form starts at 3000; in the next test, 1003's form starts at 1000.
        assertEquals("3000", cash.getText().toString());
        JsonArray orders = server.state.getAsJsonArray("bmikece_recharges");
        // Counted before the clicks, so that exactly one new record can be checked.
        int before = orders.size();
        // without the agreement ticked nothing is ordered
        recharge.findViewById(R.id.chargeOKTV).performClick();
        ((CheckBox) recharge.findViewById(R.id.checkbox)).setChecked(true);
        // The later wait for exactly before + 1 is what shows that the unticked click added
        // nothing.
        recharge.findViewById(R.id.chargeOKTV).performClick();
        waitFor(() -> orders.size() == before + 1);
        JsonObject order = orders.get(before).getAsJsonObject();
        assertEquals("3000.00", order.get("amount").getAsString());
        // The amount and channel are checked as the server stored them.
        assertEquals("1", order.get("trade_channel").getAsString());
        // WeChat is not there to pay: the order stays unpaid and the balance as it was
        waitFor(() -> MonsanApplication.currentActivity == recharge);
        assertEquals("0", order.get("status").getAsString());
        assertEquals(bmikece, member("member_id", "1001").get("bmikece").getAsString());
    }

    @Test
    public void svipRechargeBelowTheMinimumIsRaisedAndNotSent() {
        signIn("1003");
        Intent intent = new Intent().putExtra("status", 1);
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class, intent).setup().get();
        waitForText(recharge, "预存SVIP会员代垫预付款");
        EditText cash = recharge.findViewById(R.id.cashET);
        assertEquals("1000", cash.getText().toString());
        cash.setText("500");
        ((CheckBox) recharge.findViewById(R.id.checkbox)).setChecked(true);
        int before = server.state.getAsJsonArray("bmikece_recharges").size();
        recharge.findViewById(R.id.chargeOKTV).performClick();
        // Both checks run right after the click, so the raise to 1000 and the refusal to send both
        // happen within the click.
        assertEquals("1000", cash.getText().toString());
        assertEquals(before, server.state.getAsJsonArray("bmikece_recharges").size());
    }
}
