/*
 * Checks the push intent service: a client id reaches the prefs, and tapping a notification starts
 * MainActivity in a new task.
 */
package com.sollario.shop.androidclient.service;

import android.content.Intent;

import com.igexin.sdk.message.GTNotificationMessage;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemoIntentServiceTest extends ServerTestBase {

    @Test
    public void clientIdIsKeptAndANotificationTapOpensMain() {
        // the application's push init hands the stand-in's client id to this service
        waitFor(() -> !PrefManager.getPrefString("pushId").isEmpty());

        // Robolectric builds the service and runs onCreate without starting it. The tap handler is
        // then called directly, with the service as context and an empty message.
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onNotificationMessageClicked(service, new GTNotificationMessage());
        // The start is recorded on the application, because a service has no activity task.
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from such a context,
        // and the last assertion checks for it.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
