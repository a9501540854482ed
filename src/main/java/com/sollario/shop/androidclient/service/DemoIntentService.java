/*
 * Receives callbacks from the Getui push SDK. The client id the SDK issues is saved to
 * preferences, and a tap on a push notification brings up the main screen. The
 * transparent-message, online-state, command-result and service-pid callbacks are left empty, so
 * those events are dropped.
 */
package com.sollario.shop.androidclient.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

/**
 * 继承 GTIntentService 接收来自个推的消息
 */

public class DemoIntentService extends GTIntentService {
    /**
     * 接收 cid 并保存到本地
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored under the key pushId and overwrites any earlier value, so that
        // preference always holds the latest id the SDK reported.
        PrefManager.setPrefString("pushId",clientid);
    }

    /**
     * 个推透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    /**
     * cid 在线或离线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    /**
     * lib 库下行指令的回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * 个推通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService", "onNotificationMessageArrived");
    }

    /**
     * 个推通知点击事件
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService", "onNotificationMessageClicked");

        // Builds an explicit intent for MainActivity. The notification payload in msg is not
        // passed on, so the screen opens without knowing which message was tapped.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // 从服务启动 Activity 需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 推送服务的进程 pid 回调
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
}
