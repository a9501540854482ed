package com.sollario.shop.androidclient.ui.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.guide.GuideActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends ServerTestBase {

    @Test
    public void firstRunGoesThroughTheGuideToTheHomePage() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent guideIntent = nextStarted(welcome);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.skipTV).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // the home tab shows the seeded goods from the server's home components
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Wool scarf") != null);
    }

    @Test
    public void laterRunGoesStraightToMain() throws InterruptedException {
        PrefManager.setPrefBoolean("isFirstOpen1", false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

        // backing out before the version reply leaves the app closed
        ShopServer.Route version = server.route("GET", "/weapp/version/upgrade.json");
        CountDownLatch backedOut = new CountDownLatch(1);
        server.route("GET", "/weapp/version/upgrade.json", call -> {
            try {
                backedOut.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return version.handle(call);
        });
        try {
            Activity left = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            left.onBackPressed();
            backedOut.countDown();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(left).getNextStartedActivity());
        } finally {
            server.route("GET", "/weapp/version/upgrade.json", version);
        }
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseCancelGoesOn() {
        com.google.gson.JsonObject version = server.state.getAsJsonObject("version");
        String seeded = version.get("android_version").getAsString();
        version.addProperty("android_version", "1.1");
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Dialog dialog = dialogWith(R.id.tvUpdateTitle);
            assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tvUpdateTitle)).getText().toString());
            assertNull(shadowOf(welcome).getNextStartedActivity());
            dialog.findViewById(R.id.btCancel).performClick();
            assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        } finally {
            version.addProperty("android_version", seeded);
        }
    }
}
