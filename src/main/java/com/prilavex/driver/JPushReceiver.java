/*
 * Routes JPush broadcasts by intent action. Custom messages and received notifications have their
 * extras JSON parsed into a JPushEntity. An opened notification whose extras parse to a non-null
 * entity launches the app's PandoraEntry activity. It then forwards the raw extras string to
 * JPushEngine.sendMsg, which reaches whatever JavaScript callback receiveMsg registered.
 */
package com.prilavex.driver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prilavex.jpush.JPushEngine;
import com.prilavex.jpush.entity.JPushEntity;

import io.dcloud.PandoraEntry;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Looked up lazily on the first broadcast and reused for later broadcasts on this receiver
     * instance.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        // Putting the constant first keeps a null action from throwing; an action matching none of
        // the three branches is ignored.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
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
     * JavaScript gets the unparsed extras string, not the parsed entity; neither the activity
     * launch nor the forward happens when parsing yields null.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extrasStr = bundle.getString("cn.jpush.android.EXTRA");
        JPushEntity jPushEntity = JSON.parseObject(extrasStr, new TypeReference<JPushEntity>(){});
        if(jPushEntity != null){
            Intent mIntent = new Intent(context, PandoraEntry.class);
            //从非Activity上下文启动，需要新任务
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
            // Delivered only if receiveMsg registered a callback beforehand; otherwise sendMsg
            // drops the message.
            JPushEngine.sendMsg(extrasStr);
        }

    }

}
