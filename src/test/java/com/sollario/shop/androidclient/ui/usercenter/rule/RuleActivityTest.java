/*
 * Opens each agreement from the rules menu and from the login screen, and waits until its text
 * shows. follow clicks an entry, checks the class of the activity it starts and starts that
 * activity. showsText waits on a text view, and showsHtml waits on the HTML last loaded into a
 * WebView.
 */
package com.sollario.shop.androidclient.ui.usercenter.rule;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserJoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RuleActivityTest extends ServerTestBase {

    @Test
    public void rulesMenuOpensEachAgreementText() {
        Activity rules = Robolectric.buildActivity(RuleActivity.class).setup().get();
        showsText(follow(rules, R.id.ptRuleLL, RuleDetailActivity.class), R.id.ruleDetailTV, "平台规则");
        showsText(follow(rules, R.id.crossRuleLL, RuleCrossActivity.class), R.id.crossTV, "跨境商品用户购买须知");
        showsHtml(follow(rules, R.id.rhRuleLL, UserJoinActivity.class), "会员入会协议");
    }

    @Test
    public void loginScreenLinksOpenTheAgreements() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        showsText(follow(login, R.id.btn_privacy_protocol, RuleDetailActivity.class), R.id.ruleDetailTV, "隐私保护政策");
    }

    /** Clicks the view and starts the activity it opens, which must be of the given class. */
    private static Activity follow(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        // Robolectric records the started intent instead of opening it, so the test starts the
        // activity itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void showsText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // The text may arrive from the server after setup, so it is polled.
        waitFor(() -> view.getText().toString().contains(text));
    }

    private static void showsHtml(Activity activity, String text) {
        android.webkit.WebView web = activity.findViewById(R.id.webView);
        // The shadow records loadDataWithBaseURL calls and is null until the first one, so it is
        // checked before its data is read.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
    }
}
