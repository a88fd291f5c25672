/*
 * Background uploader that repeatedly reports one shipping order through the location SDK.
 * onCreate reads the driver and order fields that ZjxlEngine.start saved in the "order"
 * preferences. Each onStartCommand sends a report on a new thread and sets a one-shot alarm about
 * a second later that fires MyBroadcastReveicer. That receiver starts this service again, so
 * reports repeat until stopService runs onDestroy and cancels the alarm.
 */
package com.prilavex.zjxl;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.List;

public class SendZJXLLocationService extends Service {

    private String driverCarNo;
    private String driverName;
    private String driverNo;
    /**
     * Loaded once in onCreate, so an order saved later reaches the reports only after the service
     * is recreated.
     */
    private String orderNo;
    private String remark;
    /**
     * Offset from now for the next alarm: 1000 ms, so another report is requested about one second
     * after each start command.
     */
    private Long delayMillis = 1000L;
    private AlarmManager alarmManager;
    /**
     * Kept so onDestroy can cancel the same pending broadcast.
     */
    private PendingIntent pendingIntent;
    private ZjxlEngine zjxlEngine;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Missing keys default to empty strings, so a service started before any order was saved
        // reports empty fields.
        SharedPreferences sp= getSharedPreferences("order",Context.MODE_PRIVATE);
        this.driverCarNo = sp.getString("driverCarNo", "");
        this.driverName = sp.getString("driverName", "");
        this.remark = sp.getString("remark", "");
        this.orderNo = sp.getString("orderNo", "");
        zjxlEngine = new ZjxlEngine();
    }


    /**
     * Builds a one-entry array with only the order number and the fixed serial "0000"; the route
     * and coordinate fields that ZjxlEngine.getInfo fills stay unset here.
     */
    public ShippingNoteInfo[] getInfo(){
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setShippingNoteNumber(orderNo);
        info.setSerialNumber("0000");
        ShippingNoteInfo[] shippingNoteInfos = {info};
        return shippingNoteInfos;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system passes when restarting a sticky service, skips both the
        // report and the rescheduling, so no further alarm is set.
        if(intent != null){
            // The report runs off the main thread and its result is only logged, so a failed send
            // does not prevent the next alarm.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LocationOpenApi.send(getApplicationContext(), driverCarNo, driverName, remark, getInfo(), new OnSendResultListener() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(List<ShippingNoteInfo> list) {
                            Log.e("UniApp插件测试","开始send上报了");
                        }

                        @Override
                        public void onFailure(String code, String message, List<ShippingNoteInfo> list) {
                            Log.e("UniApp插件测试","send——error"+message);
                        }
                    });
                    Log.e("定时任务测试","定时中"+driverName);
                }
            }).start();
            //定时执行
            alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
            Intent i = new Intent(this, MyBroadcastReveicer.class);
            // Request code 0 with an equal intent yields the same PendingIntent each time, so each
            // new alarm replaces the pending one instead of stacking.
            pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
            //实现对于不同版本的定时任务的适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP
                        , System.currentTimeMillis() + delayMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
                        pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
                        pendingIntent);
            }
        }
        // The default Service return value lets the system restart the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmManager != null) {
            // Cancelling the pending alarm stops any further broadcast from restarting the
            // service.
            alarmManager.cancel(pendingIntent);
        }
    }
}
