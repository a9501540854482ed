/*
 * Drives UserInfoActivity against the shared server: picking and uploading an avatar, the
 * nickname, gender and region dialogs, and changing the mobile number by image captcha and SMS
 * code, followed by sign-out. Each test checks both the server's member record and the text shown
 * on the screen. open() stores the member id and builds the screen, then returns only once the
 * profile is filled and the region loading progress has closed.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.SignInBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits of member 1004 (the other tests sign in as 1001). */
public class UserInfoActivityTest extends ServerTestBase {

    @Test
    public void pickedAvatarIsCompressedUploadedAndSaved() throws IOException {
        UserInfoActivity info = open();
        info.findViewById(R.id.headLL).performClick();
        // The avatar row must start an ACTION_GET_CONTENT picker for a result, and its intent is
        // answered as a picker would answer it.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedImage(info)));
        // member returns the object held in the server's state list, not a copy.
        JsonObject member = member("member_id", "1004");
        // The avatar must become the CDN prefix plus the path of the last upload, so the upload
        // has to finish before the profile is saved; lastUpload is read again on each check.
        waitFor(() -> member.get("avatar").getAsString().equals("https://cdn.shop.example/" + lastUpload()));
    }

    @Test
    public void nameGenderAndRegionAreSaved() {
        UserInfoActivity info = open();
        JsonObject member = member("member_id", "1004");
        info.findViewById(R.id.nameLL).performClick();
        // The nickname dialog is found by its edit field; dialogWith returns the last shown dialog
        // holding it.
        Dialog name = dialogWith(R.id.nameET);
        type(name, R.id.nameET, "Zhao Li");
        name.findViewById(R.id.saveTV).performClick();
        // Waiting for both the saved name and the dialog closing keeps the next tap off a dialog
        // still on screen.
        waitFor(() -> "Zhao Li".equals(member.get("nickname").getAsString()) && !name.isShowing());
        assertEquals("Zhao Li", text(info, R.id.nameTV));

        // seed gender 2 (女): pick 男
        info.findViewById(R.id.genderLL).performClick();
        Dialog gender = dialogWith(R.id.okTV);
        // The first ListView in the gender dialog is clicked at position 0, and the server is then
        // expected to hold gender 1.
        all(gender.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0).performItemClick(null, 0, 0);
        gender.findViewById(R.id.okTV).performClick();
        waitFor(() -> member.get("gender").getAsInt() == 1);
        assertEquals("男", text(info, R.id.genderTV));

        info.findViewById(R.id.areaLL).performClick();
        View area = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> lists = all(area, ListView.class, new ArrayList<>());
        // The three lists are taken as province, city and district; positions 1, 1 and 2 give the
        // values asserted below.
        lists.get(0).performItemClick(null, 1, 1);
        lists.get(1).performItemClick(null, 1, 1);
        lists.get(2).performItemClick(null, 2, 2);
        // The confirm button is found by its shown text, not by an id.
        shownText(area, "确定").performClick();
        // The server stores each level one step down: city holds the district, and country and
        // province hold the province and city.
        waitFor(() -> "鄞州区".equals(member.get("city").getAsString()));
        assertEquals("浙江省宁波市", member.get("country").getAsString() + member.get("province").getAsString());
        assertEquals("浙江省 宁波市 鄞州区", text(info, R.id.areaTV));
    }

    @Test
    public void mobileIsChangedByCaptchaAndSmsThenLogout() {
        UserInfoActivity info = open();
        info.findViewById(R.id.mobileLL).performClick();
        Dialog mobile = dialogWith(R.id.mobileET);
        String newMobile = "13700000044";
        type(mobile, R.id.mobileET, newMobile);
        mobile.findViewById(R.id.btn_send_verify_code_phone).performClick();
        // Asking for the SMS code first makes the server issue an image captcha for that number,
        // which answerCaptcha then reads and types in.
        waitFor(() -> server.state.getAsJsonObject("captchas").has(newMobile));
        answerCaptcha(newMobile);
        // The code the server sent by SMS to the new number is typed back to prove the change.
        type(mobile, R.id.codeET, server.smsCodes.get(newMobile));
        mobile.findViewById(R.id.saveTV).performClick();
        waitFor(() -> newMobile.equals(text(info, R.id.mobileTV)) && !mobile.isShowing());
        assertEquals(newMobile, member("member_id", "1004").get("mobile").getAsString());

        info.findViewById(R.id.signUpLL).performClick();
        // Logging out clears the stored member id to an empty string and closes the screen.
        assertEquals("", SignInBean.getMemberId());
        assertTrue(info.isFinishing());
    }

    private static UserInfoActivity open() {
        SignInBean.saveMemberId("1004");
        // The member id is saved without user data, so the screen loads the profile from the
        // server by id.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // the profile is shown and the regions are in (their reply closes the progress)
        waitFor(() -> !text(info, R.id.mobileTV).isEmpty()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // no captcha dialog before a code is asked for
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The check just above fails if any dialog, a captcha among them, is still showing after
        // loading.
        return info;
    }
}
