/*
 * Tests three user-centre screens, each built directly with Robolectric and checked through its
 * shadows. The invite screen shows and copies the signed-in member's invite code. The venture
 * screen shows its pictures and closes on back. The web screen loads its URL, hands itself to the
 * page's script, routes links by host, and reacts to the script's login and back calls.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.usercenter.WebViewActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteAndWebTest extends ServerTestBase {

    @Test
    public void inviteCodeIsShownAndCopied() {
        // signIn stores invite_code as "IV" plus the member id, so member 1001 carries "IV1001",
        // and the screen must read it from that stored sign-in data.
        signIn("1001");
        OneFriendActivity invite = Robolectric.buildActivity(OneFriendActivity.class).setup().get();
        // waitForText runs the main looper until the code shows, in case it is filled in after
        // setup.
        waitForText(invite, "IV1001");
        invite.findViewById(R.id.inviteCodeTV).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied value must be exactly the code, read as the first item of the primary clip.
        assertEquals("IV1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ventureShowsItsFourPictures() {
        // No member is signed in for this screen; the four pictures must be shown right after
        // setup.
        VentureActivity venture = Robolectric.buildActivity(VentureActivity.class).setup().get();
        for (int id : new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4}) {
            assertTrue(venture.findViewById(id).isShown());
        }
        venture.findViewById(R.id.backIV).performClick();
        // isFinishing turns true once the back icon has called finish on the screen.
        assertTrue(venture.isFinishing());
    }

    @Test
    public void webPageLoadsTheUrlAndAnswersItsScript() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startAction only records an intent on the host activity, and the web screen is then
        // built from that intent, so title and URL travel through it.
        WebViewActivity.startAction(host, "活动", "https://shop.example/event.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(texts(web).contains("活动"));
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://shop.example/event.html", shadowOf(page).getLastLoadedUrl());
        // the page's script object "bitstar" is the screen itself
        assertSame(web, shadowOf(page).getJavascriptInterface("bitstar"));
        // a link on the page's host loads here; one to another host goes to the browser
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/rules.html");
        // getLastLoadedUrl keeps only the latest load, so the next check passes only if the
        // other-host link was not loaded into the view.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        assertEquals("https://shop.example/rules.html", shadowOf(page).getLastLoadedUrl());
        // The other-host link is started instead as an ACTION_VIEW intent carrying that address.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
        // The script's calls are made directly on the screen, which is the object the page sees.
        web.startLoginBitStar();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web.onBackJSFinish();
        assertTrue(web.isFinishing());
    }
}
