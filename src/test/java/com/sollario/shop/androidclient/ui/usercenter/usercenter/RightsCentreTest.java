/*
 * Tests the member rights centre in three screens. A guest's level tab fills in nothing. For
 * signed-in member 1001, the centre is reached from a MainActivity tab and from
 * UserRI_NewActivity, and there it shows the level name and tasks. Its buttons start the VIP
 * gift's goods detail and the recharge screen, and UserRightsInterestsActivity's buttons start the
 * invite and recharge screens.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.content.Intent;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.usercenter.recharge.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RightsCentreTest extends ServerTestBase {

    @Test
    public void rightsTabShowsTheLevelTasksAndOpensTheGiftAndRecharge() {
        // a guest gets no centre: a level tab tapped then does nothing
        UserRI_NewActivity guest = Robolectric.buildActivity(UserRI_NewActivity.class).setup().get();
        // A single idle runs the guest screen's posted startup work; nothing from the server is
        // waited for.
        shadowOf(getMainLooper()).idle();
        guest.findViewById(R.id.svipIV).performClick();
        // The level name stays empty, showing the tap loaded no centre.
        assertEquals("", text(guest, R.id.levelNameTV));

        signIn("1001");
        MainActivity rights = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab item is waited for rather than assumed, since showing it may depend on work run
        // on the main looper.
        waitFor(() -> rights.findViewById(R.id.ll_3).isShown());
        rights.findViewById(R.id.ll_3).performClick();
        // texts joins the shown texts with "|" and this is a substring match, so these texts must
        // appear together in exactly this order.
        waitForText(rights, "Lin|普通会员|购买VIP礼包|去完成 >|邀请3个有效好友|");

        rights.findViewById(R.id.buyVipLL).performClick();
        Intent gift = nextStarted(rights);
        assertEquals(GoodsDetailActivity.class.getName(), gift.getComponent().getClassName());
        // The gift is opened by its goods id in the "id" extra; "105" is the id the server's data
        // gives it.
        assertEquals("105", gift.getStringExtra("id"));
        rights.findViewById(R.id.chargeSvipLL).performClick();
        // nextStarted takes the next started intent off the queue, so the gift intent already
        // taken cannot satisfy this check.
        assertEquals(RechargeActivity.class.getName(), nextStarted(rights).getComponent().getClassName());

        // the "My" page opens the same centre in its own screen
        UserRI_NewActivity screen = Robolectric.buildActivity(UserRI_NewActivity.class).setup().get();
        // A fresh screen loads the centre again, and its first three texts are enough to show it
        // is the same content.
        waitForText(screen, "Lin|普通会员|购买VIP礼包|");
    }

    @Test
    public void levelCentreShowsTheMemberAndItsButtonsOpenInviteAndRecharge() {
        signIn("1001");
        UserRightsInterestsActivity level = Robolectric.buildActivity(UserRightsInterestsActivity.class).setup().get();
        waitForText(level, "Lin|普通会员|");
        level.findViewById(R.id.oneFriendGoRechargeTV).performClick();
        // Each click starts one screen and each nextStarted takes exactly that intent, keeping the
        // two checks apart.
        assertEquals(OneFriendActivity.class.getName(), nextStarted(level).getComponent().getClassName());
        level.findViewById(R.id.goRechargeTV).performClick();
        assertEquals(UserRechargeActivity.class.getName(), nextStarted(level).getComponent().getClassName());
    }
}
