package com.sollario.shop.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the tests under Robolectric against one stand-in shop server for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start();
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a seed member in as the login screen leaves it: member id and user JSON in the prefs. */
    protected static void signIn(String memberId) {
        SignInBean.saveMemberId(memberId);
        SignInBean.saveUserInfo(GsonUtil.parse("{\"errcode\":0,\"data\":{\"member_id\":\"" + memberId
                + "\",\"token\":\"token-" + memberId + "\",\"invite_code\":\"SD" + memberId + "\"}}", SignInBean.class));
    }

    /** The shown TextView below view that has this text, or null. */
    protected static TextView shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent a link (type, id, name) of the home modules opens, as CommonTypeUtil builds it. */
    protected static Intent link(int type, String id, String name) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTypeUtil.skipActivity(from, type, id, name);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent startedFrom(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
