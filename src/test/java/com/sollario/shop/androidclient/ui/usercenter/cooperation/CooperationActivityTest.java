/*
 * Opens the cooperation screen and waits until its WebView is given HTML with a base URL. It
 * checks that the page holds the server's contact text and a complete ending, then checks that the
 * close button finishes the activity.
 */
package com.sollario.shop.androidclient.ui.usercenter.cooperation;

import android.webkit.WebView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CooperationActivityTest extends ServerTestBase {

    @Test
    public void showsTheServersCooperationTextAndCloses() {
        CooperationActivity activity = Robolectric.buildActivity(CooperationActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Passing html as the failure message prints the whole page if the check fails.
        assertTrue(html, html.contains("bd@shop.example") && html.endsWith("</body></html>"));
        activity.findViewById(R.id.closeTV).performClick();
        assertTrue(activity.isFinishing());
    }
}
