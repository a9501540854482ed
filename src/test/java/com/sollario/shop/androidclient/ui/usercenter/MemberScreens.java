package com.sollario.shop.androidclient.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.network.GsonUtil;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the member-area tests: a signed-in member, the screen's texts, the next screen. */
public abstract class MemberScreens extends ServerTestBase {

    /** Stores what the login screen stores on code "0" for the seeded member. */
    protected static void signIn(String memberId) {
        SignInBean bean = GsonUtil.parse("{\"errcode\":0,\"data\":{\"member_id\":\"" + memberId
                + "\",\"token\":\"token-" + memberId + "\"}}", SignInBean.class);
        SignInBean.saveMemberId(bean.getMemberData().getMemberId());
        SignInBean.saveUserInfo(bean);
    }

    /** The texts of the shown text views, joined by "|". */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the view's shown text views, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** The server's record of a member. */
    protected static JsonObject member(String memberId) {
        for (JsonElement e : server.state.getAsJsonArray("members")) {
            if (memberId.equals(e.getAsJsonObject().get("member_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + memberId);
    }

    /** Waits until the screen's page (a fragment of the class, argument key = value) shows the text. */
    protected static View waitForPage(FragmentActivity activity, Class<? extends Fragment> type, String key,
                                      String value, String text) {
        View[] page = new View[1];
        waitFor(() -> (page[0] = page(activity, type, key, value)) != null && texts(page[0]).contains(text));
        return page[0];
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type, String key, String value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && value.equals(f.getArguments().getString(key)) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Waits for the activity the screen starts next. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
