package com.sollario.shop.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollario.shop.androidclient.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): plays the host. It launches WelcomeActivity against the stand-in
 * shop server, starts each activity the app asks for, and prints every screen with its visible
 * texts: a first run (through the guide, whose skip button it taps as the user would), then a later run.
 */
public class AppStart extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("=== first run ===");
        Activity last = run();
        System.out.println("=== later run ===");
        run();
    }

    private Activity run() {
        Activity activity = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        for (int screens = 0; screens < 5; screens++) {
            Activity current = activity;
            long end = System.currentTimeMillis() + 3000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                waitFor(() -> true);
                next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    sleep();
                }
            }
            show(current);
            if (next == null) {
                View skip = current.findViewById(R.id.skipTV);
                if (skip == null || !skip.isShown()) {
                    return current;
                }
                System.out.println("(the user taps \"" + ((TextView) skip).getText() + "\")");
                skip.performClick();
                next = shadowOf(current).getNextStartedActivity();
            }
            activity = launch(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("--- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts(activity).split("\\|")) {
            if (text.trim().length() > 0) {
                System.out.println("  " + text.trim().replace('\n', ' '));
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
