/*
 * Signs in through the login screen against the test server, which records the captcha and SMS
 * codes it hands out. The first test asks for a code for an existing mobile. It fails the image
 * captcha and then the SMS code to check each error message, then signs in and checks the member
 * id and the pushed id. The second test uses a new mobile: it accepts an alert dialog, registers
 * through InviteNewActivity with an invite code, and checks the new member's parent and the home
 * screen that starts with the gift flag.
 */
package com.sollario.shop.androidclient.ui.usercenter.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void memberLogsInWithImageCaptchaAndSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The push id must be stored before signing in, because the last assertion expects the
        // server to hold it under the member.
        waitFor(() -> !PrefManager.getPrefString("pushId").isEmpty());
        // no captcha dialog before a code is asked for
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        String mobile = "13800000001";
        type(login, R.id.accountET, mobile);
        login.findViewById(R.id.btn_send_verify_code_phone).performClick();
        // The server keeps a captcha per mobile once a code is requested, so its presence shows
        // that the request arrived.
        waitFor(() -> server.state.getAsJsonObject("captchas").has(mobile));
        // a wrong image code shows the server's message in the dialog
        Dialog captcha = dialogWith(R.id.codeEditText);
        // Waits for the captcha image to be set before answering.
        waitFor(() -> ((ImageView) captcha.findViewById(R.id.imageCodeIV)).getDrawable() != null);
        type(captcha, R.id.codeEditText, "x");
        captcha.findViewById(R.id.okButton).performClick();
        waitFor(() -> "图片验证码错误".equals(text(captcha, R.id.errorCodeTextView)));
        answerCaptcha(mobile);
        // so does a wrong SMS code, on the screen
        type(login, R.id.verCodeET, "000000".equals(server.smsCodes.get(mobile)) ? "111111" : "000000");
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> "短信验证码错误".equals(text(login, R.id.errorTextView)));
        assertFalse(login.isFinishing());

        type(login, R.id.verCodeET, server.smsCodes.get(mobile));
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor(login::isFinishing);
        // Result code 2 and member id 1001 show that the existing account was signed in.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals("1001", SignInBean.getMemberId());
        // the push id went to the server under the signed-in member
        assertEquals(PrefManager.getPrefString("pushId"), member("mobile", mobile).get("push_id").getAsString());
    }

    @Test
    public void newMobileAgreesThenRegistersWithAnInviteCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = "13900000077";
        type(login, R.id.accountET, mobile);
        login.findViewById(R.id.btn_send_verify_code_phone).performClick();
        // A new mobile first gets an alert dialog, which confirm accepts before the captcha step.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        answerCaptcha(mobile);
        type(login, R.id.verCodeET, server.smsCodes.get(mobile));
        login.findViewById(R.id.btn_sign_in).performClick();

        // "10010": the fragment opens InviteNewActivity for the new member id
        ShadowActivity.IntentForResult[] invite = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it found; invite[0] holds the
        // intent from the poll that succeeded.
        waitFor(() -> (invite[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        InviteNewActivity register = Robolectric.buildActivity(InviteNewActivity.class, invite[0].intent).setup().get();
        type(register, R.id.nameET, "Xu");
        type(register, R.id.inviteCodeET, "IV1001");
        register.findViewById(R.id.registerBtn).performClick();
        waitFor(register::isFinishing);
        // Invite code IV1001 links the new member to parent 1001, and the session now holds the
        // new member's id.
        assertEquals("1001", member("mobile", mobile).get("parent_id").getAsString());
        assertEquals(member("mobile", mobile).get("member_id").getAsString(), SignInBean.getMemberId());

        // back on the login screen, which opens the home tab with the gift
        shadowOf(login).receiveResult(invite[0].intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("gift_status", 0));
        assertEquals("home", main.getStringExtra("_index_"));
    }
}
