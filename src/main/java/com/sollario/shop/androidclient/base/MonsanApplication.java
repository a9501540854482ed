package com.sollario.shop.androidclient.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.sollario.shop.androidclient.constants.Constant;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.service.DemoIntentService;
import com.sollario.shop.androidclient.service.DemoPushService;
import com.umeng.socialize.PlatformConfig;

/**
 * The application: holds the process context for PrefManager and friends, and does the SDK inits.
 */
public class MonsanApplication extends Application {

    private static Context mContext;

    /**
     * The order being paid, written by the order and recharge screens before the WeChat pay request.
     */
    public static String orderId;
    public static String orderSN;
    public static Activity currentActivity;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Every permission check reads the context given here.
        PermissionsManager.getInstance().init(this);
        // 个推: DemoIntentService receives the client id and stores it as pref "pushId".
        PushManager.getInstance().initialize(this, DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
        // 友盟分享: the WeChat platform for the goods share card.
        PlatformConfig.setWeixin(Constant.WX_APP_ID, "");
    }
}
