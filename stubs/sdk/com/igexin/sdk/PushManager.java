// Stand-in for the Getui push SDK, which no registry serves: the init makes a client id on this
// device (kept in prefs) and hands it to the registered intent service's onReceiveClientId.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "push_standin";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push stand-in; serviceClass, the app's PushService, has nothing to run. */
    public void initialize(Context context, Class<?> serviceClass) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        intentService = serviceClass;
        deliverClientId();
    }

    /** Once both calls are made, whichever order, the intent service hears the client id. */
    private void deliverClientId() {
        if (!initialized || intentService == null) {
            return;
        }
        final Context appContext = context;
        final Class<? extends GTIntentService> serviceClass = intentService;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    GTIntentService service = serviceClass.getDeclaredConstructor().newInstance();
                    service.onReceiveClientId(appContext, clientId(appContext));
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot create " + serviceClass.getName(), e);
                }
            }
        });
    }

    /** The id made on this device's first start, the same on later starts. */
    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
