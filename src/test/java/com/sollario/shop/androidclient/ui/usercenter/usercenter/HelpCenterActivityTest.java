/*
 * Covers the help center: opening an answer from the help list, opening customer service with
 * permissions granted, and posting a complaint with one photo. The complaint test checks the
 * server's last advises record against the typed text, the member id saved on the device and the
 * last upload.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HelpCenterActivityTest extends ServerTestBase {

    @Test
    public void helpListOpensAnAnswerAndCustomerService() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) help.findViewById(R.id.helpListLV)).getRecyclerView();
        // Five entries must be loaded and at least two rows laid out before getChildAt(1) can be
        // clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.itemViewRL).performClick();
        Intent detail = shadowOf(help).getNextStartedActivity();
        HelpInfoDetailActivity answer = Robolectric.buildActivity(HelpInfoDetailActivity.class, detail).setup().get();
        // The answer screen fills in its question after it starts, so the question is polled.
        waitFor(() -> "如何申请退款？".equals(text(answer, R.id.qTV)));
        assertTrue(text(answer, R.id.aTV).startsWith("在订单详情页点击「申请售后」"));

        // with camera and storage granted the chat opens at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        help.findViewById(R.id.customerLL).performClick();
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertEquals(ServiceCustomerActivity.class.getName(), chat.getComponent().getClassName());
        Activity service = Robolectric.buildActivity(ServiceCustomerActivity.class, chat).setup().get();
        assertEquals("客服", text(service, R.id.tv_title));
    }

    @Test
    public void complaintWithAPhotoIsPosted() throws IOException {
        // Saves the member id directly instead of signing in; the posted record must carry this
        // id.
        SignInBean.saveMemberId("1001");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        help.findViewById(R.id.complaintLL).performClick();
        ComplaintAdviseActivity advise = Robolectric.buildActivity(ComplaintAdviseActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();

        // the add slot opens the picker; the picked image is compressed and uploaded at once
        addPhoto(advise, advise.findViewById(R.id.choiceImageView));

        type(advise, R.id.commentET, "发货太慢");
        advise.findViewById(R.id.submitButton).performClick();
        // The screen closes once the complaint is posted, so the server record is read after that.
        waitFor(advise::isFinishing);
        JsonObject posted = lastRecord("advises");
        assertEquals("发货太慢", posted.get("content").getAsString());
        assertEquals("1001", posted.get("member_id").getAsString());
        // The image in the complaint must be the one that the last upload returned.
        assertEquals(lastUpload(), posted.getAsJsonArray("images").get(0).getAsString());
    }
}
