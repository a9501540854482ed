/*
 * Tests the member pages for member 1002. The member-day page must show its countdown and goods;
 * claiming its first coupon first fails with the error toast while the endpoint is unreachable,
 * then succeeds. A loop opens both VIP pages through their link types and waits for the member's
 * name and level. hasCoupon reads the member's coupon rows from server state.
 */
package com.sollario.shop.androidclient.ui.member;

import android.view.View;
import android.widget.GridView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberActivityTest extends ServerTestBase {

    @Test
    public void memberDayIsUnderWayAndItsCouponCanBeClaimed() {
        signIn("1002");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class,
                link(CommonTypeUtil.TYPE_MEMBER_DAY, "", "会员日")).setup().get();
        View root = activity.getWindow().getDecorView();
        // The countdown prefix "距离活动结束还有" only counts while the event is under way, so its
        // presence shows the day is active.
        waitFor(() -> shownText(root, "距离活动结束还有") != null && shownText(root, "Wool scarf") != null);
        GridView coupons = activity.findViewById(R.id.couponGV);
        // the first coupon (id 1) is not yet the member's; while the server can't be reached the
        // screen says so
        unreachable("POST", "/weapp/coupon/give.json", () -> {
            coupons.getAdapter().getView(0, null, coupons).performClick();
            waitFor(() -> activity.getString(R.string.tips_server_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        // A fresh row from the adapter is tapped, which runs the row's own click listener.
        coupons.getAdapter().getView(0, null, coupons).performClick();
        waitFor(() -> hasCoupon("1002", 1));
    }

    @Test
    public void vipPagesShowTheMembersLevel() {
        signIn("1002");
        // Both pages go through one loop; the link type is picked per class.
        for (Class<? extends android.app.Activity> page : java.util.Arrays.asList(VIPActivity.class, SenduActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(page,
                    link(page == VIPActivity.class ? CommonTypeUtil.TYPE_VIP : CommonTypeUtil.TYPE_SENDU, "", "")).setup().get();
            waitFor(() -> shownText(activity.getWindow().getDecorView(), "Chen") != null
                    && shownText(activity.getWindow().getDecorView(), "VIP会员") != null);
        }
    }

    private static boolean hasCoupon(String memberId, int couponId) {
        // True if any of the member's member_coupons rows has that coupon_id.
        return rows("member_coupons", memberId).stream().anyMatch(row -> couponId == row.get("coupon_id").getAsInt());
    }
}
