/*
 * Takes a member through a refund request on a paid order: from the order detail to the refund
 * form, where type and reason are picked from dialogs, a description and one photo are added, and
 * the form is sent. It then checks the refund record on the server and follows the refund's detail
 * screen and its negotiation records. pick wraps the steps the form uses for both choices: open a
 * picker, choose a row, confirm.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends OrderScreens {

    /** Picks a row of the option picker that the tapped field opens. */
    private static void pick(Activity screen, int fieldId, int row) {
        screen.findViewById(fieldId).performClick();
        // The field opens a dialog, and dialogWith finds the one that has an OK button.
        Dialog picker = dialogWith(R.id.okTV);
        ListView options = find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
        // The rows must become views before the shadow can click one.
        shadowOf(options).populateItems();
        shadowOf(options).performItemClick(row);
        // The choice only counts once OK is clicked; the waits on the shown texts then check it.
        picker.findViewById(R.id.okTV).performClick();
    }

    @Test
    public void memberAsksForARefundWithAPhotoAndFollowsIt() throws IOException {
        shopper("2003");
        // Status 2, so that the detail offers a refund.
        String orderId = newOrder("2003", "10005", 2);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, orderIntent(orderId)).setup().get();
        waitForText(detail, "申请退款");
        detail.findViewById(R.id.refundOrderTV).performClick();
        OrderRefundActivity form = Robolectric.buildActivity(OrderRefundActivity.class, nextStarted(detail)).setup().get();
        waitForText(form, "Leather gloves");
        // a quantity cleared before the server's answer to it arrives is filled in by that answer
        EditText quantity = form.findViewById(R.id.refundQualityET);
        quantity.setText("5");
        quantity.setText("");
        waitFor(() -> quantity.length() > 0);
        // Row 1 of the type list and row 2 of the reason list; the shown texts are checked next,
        // not the indices.
        pick(form, R.id.refundTypeLL, 1);
        pick(form, R.id.refundReasonLL, 2);
        waitForText(form, "退货退款");
        waitForText(form, "质量问题");
        ((EditText) form.findViewById(R.id.refundDescTV)).setText("线头开了");
        addPhoto(form, form.findViewById(R.id.choiceImageView));

        form.findViewById(R.id.submitButton).performClick();
        Intent next = nextStarted(form);
        assertEquals(RefundDetailActivity.class.getName(), next.getComponent().getClassName());
        List<JsonObject> refunds = rows("refunds", "2003");
        // The newest refund of 2003 is the one just posted. Its id must match the one the detail
        // screen opened with, and the joined fields end with the image count, 1 for the single
        // photo.
        JsonObject refund = refunds.get(refunds.size() - 1);
        assertEquals(next.getStringExtra("refundId"), refund.get("id").getAsString());
        assertEquals("退货退款|质量问题|线头开了|1", refund.get("way").getAsString() + "|" + refund.get("reason").getAsString()
                + "|" + refund.get("describe").getAsString() + "|" + refund.getAsJsonArray("images").size());

        RefundDetailActivity state = Robolectric.buildActivity(RefundDetailActivity.class, next).setup().get();
        waitForText(state, "等待商家处理");
        waitForText(state, "查看完整协商记录");
        state.findViewById(R.id.refundBottomButtonTV).performClick();
        RefundDetailRecordsActivity records = Robolectric.buildActivity(RefundDetailRecordsActivity.class, nextStarted(state)).setup().get();
        waitForText(records, "发起了退款申请，等待商家处理");
        waitForText(records, "线头开了");
    }
}
