/*
 * Exposes JPush to uni-app JavaScript. initJpush enables debug logging, initializes the SDK and
 * registers notification builder 1; startJpush, stopJpush and isStoppedJpush wrap resume, stop and
 * status. getRegId returns the registration ID, caching it in shared preferences. receiveMsg
 * stores its callback in a static field that the static sendMsg, called by the notification
 * receiver, invokes while keeping it alive, so receiveMsg must run before notifications are
 * opened.
 */
package com.prilavex.jpush;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

public class JPushEngine extends UniModule {

    /**
     * Static so the broadcast receiver can reach it without a module instance; each receiveMsg
     * call replaces the previous callback.
     */
    private static JSCallback callback;

    //初始化jpush
    @JSMethod(uiThread = false)
    public void initJpush() {

        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(mUniSDKInstance.getContext());     // 初始化 JPush
        setJPushNotifacationStyle();

    }

    //获取regid
    @JSMethod(uiThread = true)
    public void getRegId(JSCallback callback) {
        // The cache lives in the preferences file named after the package; an empty stored value
        // triggers a fresh lookup from the SDK.
        SharedPreferences myPreferences = mUniSDKInstance.getContext().getSharedPreferences(mUniSDKInstance.getContext().getPackageName(),Context.MODE_PRIVATE);
        String regId = myPreferences.getString("regId","");
        if(regId == null || regId.equals("")) {
            // Whatever the SDK returns is stored, so an empty result here leads to another lookup
            // on the next call.
            regId = JPushInterface.getRegistrationID(mWXSDKInstance.getContext());
            SharedPreferences.Editor myEditor = myPreferences.edit();
            myEditor.putString("regId", regId);

            myEditor.commit();
        }
        Log.e("deviceID", regId);
        // This is the method parameter, which shadows the static field; invoke fires it once.
        callback.invoke(regId);

        Log.e("UniApp插件测试", "获取regid");
    }

    //重新启动jpush
    @JSMethod(uiThread = false)
    public void startJpush() {
        JPushInterface.resumePush(mUniSDKInstance.getContext());
        Log.e("UniApp插件测试", "push启动");
    }

    //获取Jpush状态
    @JSMethod(uiThread = false)
    public boolean isStoppedJpush() {
        Log.e("UniApp插件测试", "push状态：" + JPushInterface.isPushStopped(mUniSDKInstance.getContext()));
        // Queries the SDK a second time rather than reusing the value just logged.
        return JPushInterface.isPushStopped(mUniSDKInstance.getContext());
    }

    //停止jpush
    @JSMethod(uiThread = false)
    public void stopJpush() {
        JPushInterface.stopPush(mUniSDKInstance.getContext());

        Log.e("UniApp插件测试", "push关闭");
    }

    @JSMethod(uiThread = false)
    public void receiveMsg(JSCallback callback) {
        // Overwrites the shared static callback; sendMsg keeps it alive, so this one callback can
        // receive many messages.
        JPushEngine.callback = callback;
        Log.e("UniApp插件测试", "接受消息");
    }

    public void setJPushNotifacationStyle(){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mUniSDKInstance.getContext());
        builder.statusBarDrawable = R.drawable.push1;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Pushes that request builder ID 1 are shown with this status-bar icon plus default sound
        // and vibration.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    public static void sendMsg(String msg){
        // Messages arriving before any receiveMsg call are dropped, not queued.
        if(callback != null) {
            callback.invokeAndKeepAlive(msg);
        }
    }
}
