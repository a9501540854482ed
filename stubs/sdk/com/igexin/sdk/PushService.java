// Stand-in for the Getui push SDK, which no registry serves: the push connection service the app
// declares; the stand-in keeps no connection, so it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
