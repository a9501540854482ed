/*
 * Drives the two design pages in Robolectric against the shared test server. Each is opened
 * through a link intent and polled with waitFor until server text appears anywhere in its window.
 * The customize page is only checked for shown module text. The custom page needs a signed-in
 * member, because the test first waits for that member's invite code to land in preferences, then
 * taps a nav row and checks which activity was started.
 */
package com.sollario.shop.androidclient.ui.custom;

import android.view.View;

import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.article.ArticleActivity;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CustomActivityTest extends ServerTestBase {

    @Test
    public void customizePageShowsTheDesignsModules() {
        // The second link argument, "2", is the design whose modules are expected. Searching the
        // decor view rather than a content view covers the whole window.
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class,
                link(CommonTypeUtil.TYPE_CUSTOMIZE_PAGE, "2", "")).setup().get();
        waitFor(() -> shownText(activity.getWindow().getDecorView(), "保暖好物") != null);
        waitFor(() -> shownText(activity.getWindow().getDecorView(), "Northwind") != null);
    }

    @Test
    public void customPageLoadsMemberShowsNavAndFollowsTitleLink() {
        // Member 1001 is signed in before the activity is built, so the member request made on
        // startup returns that member and stores "IV1001".
        signIn("1001");
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class,
                link(CommonTypeUtil.TYPE_CUSTOM_PAGE, "1", "")).setup().get();
        View root = activity.getWindow().getDecorView();
        // the member info arrives (its invite code is kept); the middle nav rows show
        waitFor(() -> "IV1001".equals(PrefManager.getPrefString("inviteCode")));
        waitFor(() -> shownText(root, "排行榜") != null && shownText(root, "好物文章") != null);
        // the whole title row takes the tap
        ((View) shownText(root, "好物文章").getParent().getParent()).performClick();
        assertEquals(ArticleActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
