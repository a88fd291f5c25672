/*
 * Alternate JPush broadcast receiver that dispatches on intent action like the driver-package
 * receiver. Its handlers only parse the notification extras JSON into a JPushEntity; nothing here
 * opens an activity or forwards a message to JavaScript. Registration broadcasts are matched and
 * ignored.
 */
package com.prilavex.jpush.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prilavex.jpush.entity.JPushEntity;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Looked up lazily on the first broadcast and cached on this receiver instance.
     */
    private NotificationManager nm;

    /**
     * Same dispatch as the receiver in com.prilavex.driver, plus a REGISTRATION branch that does
     * nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        // Matching the registration action first keeps it out of the other branches; an unmatched
        // action falls through with no effect.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openNotification(context, bundle);
        }
    }

    // 解析推送附加数据
    private void receivingNotification(Context context, Bundle bundle) {
        String extrasStr = bundle.getString("cn.jpush.android.EXTRA");
        JPushEntity jPushEntity = JSON.parseObject(extrasStr, new TypeReference<JPushEntity>(){});

    }

    /**
     * Only parses the opened notification's extras; unlike the driver receiver, no activity is
     * started and JPushEngine is not called.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extrasStr = bundle.getString("cn.jpush.android.EXTRA");
        JPushEntity jPushEntity = JSON.parseObject(extrasStr, new TypeReference<JPushEntity>(){});
    }

}
