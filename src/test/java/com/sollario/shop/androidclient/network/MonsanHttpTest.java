/*
 * Exercises the app's HTTP layer against the shared test server. It covers a raw MonsanHttp call
 * with typed and string callbacks, the login view model's captcha and SMS requests, and a request
 * made as a guest and then as a saved member. Each test enqueues a request and then uses waitFor,
 * which runs the main looper until the reply has landed in a holder array or in a view model's
 * LiveData value.
 */
package com.sollario.shop.androidclient.network;

import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.ImageCodeBean;
import com.sollario.shop.androidclient.bean.MineBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.ui.main.MainViewModel;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MonsanHttpTest extends ServerTestBase {

    private static final String MOBILE = "13800000001"; // member 1001 of the seed

    @Test
    public void objectCallbackParsesTheReplyAndAClosedPortGivesOnError() throws Exception {
        // Slot 0 takes the captcha call's outcome and slot 1 the closed-port call's. Every
        // callback writes either the result or the exception, so waitFor ends on failure as well
        // as success. The cast below then fails at once if an exception arrived instead of a bean.
        Object[] result = new Object[2];
        MonsanHttp.newCall().url(APIConst.REQUEST_LOGIN_IMAGE_VERCODE).putParam("mobile", MOBILE).get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onSuccess(ImageCodeBean bean) {
                        result[0] = bean;
                    }

                    @Override
                    public void onError(Exception e) {
                        result[0] = e;
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        result[0] = e;
                    }
                });
        waitFor(() -> result[0] != null);
        ImageCodeBean bean = (ImageCodeBean) result[0];
        assertEquals("0", bean.getCode());
        assertTrue(bean.getBase64Data().startsWith("data:image/png;base64,"));
        assertEquals(0, bean.getIsNewMember());

        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket when the try ends leaves
        // nothing listening there, so the request below has its connection refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MonsanHttp.newCall().url("http://127.0.0.1:" + closedPort + "/weapp/captcha.json").get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        result[1] = s;
                    }

                    @Override
                    public void onError(Exception e) {
                        result[1] = e;
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        result[1] = e;
                    }
                });
        waitFor(() -> result[1] != null);
        // The result's string is the assertion message, so a wrong outcome, such as a success
        // string or another kind of exception, shows up in the failure.
        assertTrue(String.valueOf(result[1]), result[1] instanceof java.io.IOException);
    }

    @Test
    public void loginViewModelGetsTheImageCaptchaAndAWrongCodeIsRefused() {
        LoginViewModel model = new LoginViewModel(RuntimeEnvironment.getApplication());
        model.requestImageCode(MOBILE);
        waitFor(() -> model.getLoginImageCodeCallback().getValue() != null);
        assertTrue(model.getLoginImageCodeCallback().getValue().isSuccessful());
        // The captcha request also left a code stored on the server for this mobile, under the
        // "captchas" state object.
        assertNotNull(server.state.getAsJsonObject("captchas").get(MOBILE));

        // errcode != 0 reaches the screen's stream as the server's code and message
        model.requestSMSVerifyCode(MOBILE, "wrong");
        // The wrong code comes back through the SMS LiveData as a reply with errcode 1, not as a
        // failure, so waiting for any value is enough here.
        waitFor(() -> model.getSMSCallBack().getValue() != null);
        BaseBean reply = model.getSMSCallBack().getValue();
        assertEquals("1", reply.getCode());
        assertEquals("图片验证码错误", reply.getMsg());
    }

    @Test
    public void tokenHeaderNamesTheLoggedInMember() {
        // No member id has been saved yet in this test, so the user-info request goes out as a
        // guest and the server answers with code 10001.
        MainViewModel guest = new MainViewModel(RuntimeEnvironment.getApplication());
        guest.requestUserInfo();
        waitFor(() -> guest.getUserInfoCallback().getValue() != null);
        assertEquals("10001", guest.getUserInfoCallback().getValue().getCode());

        // Only the member id is saved here, not the user JSON that signIn also writes, and that
        // alone makes the server answer for member 1001.
        SignInBean.saveMemberId("1001");
        // A fresh model starts with an empty LiveData, so the wait below ends on the member's
        // reply and not on the guest's.
        MainViewModel member = new MainViewModel(RuntimeEnvironment.getApplication());
        member.requestUserInfo();
        waitFor(() -> member.getUserInfoCallback().getValue() != null);
        MineBean mine = member.getUserInfoCallback().getValue();
        assertEquals("0", mine.getCode());
        assertEquals("1001", mine.getData().getAccount());
    }
}
