/*
 * uni-app module wrapping the location SDK for tracking shipping orders. init hands the SDK the
 * host Activity's Application, and sdkAction authenticates with the entity's app credentials
 * before starting, sending or stopping reports for the order. Start saves the order to the "order"
 * preferences and launches SendZJXLLocationService, which keeps reporting on an alarm loop; stop
 * ends that service. Results reach JavaScript as JSON strings with code 0 for success and 1 for
 * failure, plus a time field on success.
 */
package com.prilavex.zjxl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavex.zjxl.entity.BulletinOrderEntity;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjxlEngine extends UniModule {

    @JSMethod(uiThread = true)
    public void init() {
        // initLocationSdk runs twice here; when the module context is not an Activity it returns
        // null and the SDK stays uninitialized.
        if (initLocationSdk() != null) {
            LocationOpenApi.init(initLocationSdk());
            Log.e("UniApp插件测试","启动成功了");
        }
    }

    /**
     * Every call authenticates first, and the action runs only after auth succeeds: type 1 starts,
     * 2 sends, 3 stops. Auth failure replies {"code": 1}; any other type leaves jsCallback uninvoked.
     */
    @JSMethod(uiThread = true)
    public void sdkAction(@NonNull BulletinOrderEntity entity, JSCallback jsCallback) {
        LocationOpenApi.auth(mUniSDKInstance.getContext(), entity.appId, entity.appKey, entity.appCode, entity.version, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                Log.e("UniApp插件测试","auth成功了");

                if(entity.type == 1){
                    start(entity, jsCallback);
                }else if(entity.type == 2){
                    send(entity, jsCallback);
                }else if(entity.type == 3){
                    stop(entity, jsCallback);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("UniApp插件测试","auth失败了");
                JSONObject map = new JSONObject();
                try {
                    map.put("code", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 1 reaches JavaScript; the SDK's failure code and message are not
                // passed along.
                jsCallback.invoke(map.toString());
            }
        });


    }

    /**
     * Does nothing, not even invoking jsCallback, when the module context is not an Activity; send
     * and stop use the same guard.
     */
    private void start(@NonNull BulletinOrderEntity entity, JSCallback jsCallback) {
        Log.e("UniApp插件测试","启动到这里了");
        if (mUniSDKInstance.getContext() != null && mUniSDKInstance.getContext() instanceof  Activity) {
            LocationOpenApi.start(mUniSDKInstance.getContext(),entity.carNo, entity.driverName, entity.remark, getInfo(entity), new OnResultListener() {

                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(List<ShippingNoteInfo> list) {
                    JSONObject map = new JSONObject();
                    try {
                        // The reply takes its time from the first entry the SDK returned, giving
                        // for example {"time": <interval>, "code": 0}.
                        map.put("time", list.get(0).getInterval());
                        map.put("code", 0);

                        Log.e("UniApp插件测试","start："+list.get(0).getInterval());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The uploader reads this order when it is created, then reports it on each alarm.
                    mUniSDKInstance.getContext().getSharedPreferences("order", Context.MODE_PRIVATE).edit()
                            .putString("driverCarNo", entity.carNo).putString("driverName", entity.driverName)
                            .putString("remark", entity.remark).putString("orderNo", entity.orderNo).commit();
                    // Started only after the commit, because the service reads these preferences
                    // once in onCreate; commit writes synchronously, so the values are stored
                    // before the service can read them.
                    mUniSDKInstance.getContext().startService(new Intent(mUniSDKInstance.getContext(), SendZJXLLocationService.class));

                    // JavaScript hears of success only after the background uploader has been
                    // asked to start.
                    jsCallback.invoke(map.toString());
                }

                @SuppressLint("LongLogTag")
                @Override
                public void onFailure(String code, String message) {
                    JSONObject map = new JSONObject();
                    try {
                        map.put("code", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsCallback.invoke(map.toString());
                    Log.e("UniApp插件测试","start——error:"+code+"-"+message);
                }
            });
        }

    }

    private void send(@NonNull BulletinOrderEntity entity, JSCallback jsCallback) {
        Log.e("UniApp插件测试","发送上报");
        if (mUniSDKInstance.getContext() != null && mUniSDKInstance.getContext() instanceof  Activity) {
            LocationOpenApi.send(mUniSDKInstance.getContext(), entity.carNo, entity.driverName, entity.remark, getInfo(entity), new OnSendResultListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(List<ShippingNoteInfo> list) {
                    JSONObject map = new JSONObject();
                    try {
                        // As in start, time is the first returned entry's interval.
                        map.put("time", list.get(0).getInterval());
                        map.put("code", 0);

                        Log.e("UniApp插件测试","send："+list.get(0).getInterval());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unlike start, send leaves the preferences and the background service
                    // untouched; it is a single one-off report.
                    jsCallback.invoke(map.toString());
                }

                @Override
                public void onFailure(String code, String message, List<ShippingNoteInfo> list) {
                    Log.e("UniApp插件测试","send——error"+message);
                    JSONObject map = new JSONObject();
                    try {
                        map.put("code", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The SDK's failure list and message are not forwarded; JavaScript only sees
                    // code 1.
                    jsCallback.invoke(map.toString());
                }
            });
        }
    }
    private void stop(@NonNull BulletinOrderEntity entity, JSCallback jsCallback) {
        Log.e("UniApp插件测试","停止上报");
        if (mUniSDKInstance.getContext() != null && mUniSDKInstance.getContext() instanceof  Activity) {
            LocationOpenApi.stop(mUniSDKInstance.getContext(), entity.carNo, entity.driverName, entity.remark,getInfo(entity), new OnResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> list) {
                    Log.e("UniApp插件测试","开始stop了");
                    // Stopping the service runs its onDestroy, which cancels the pending alarm and
                    // ends the repeating uploads.
                    mUniSDKInstance.getContext().stopService(new Intent(mUniSDKInstance.getContext(), SendZJXLLocationService.class));
                    JSONObject map = new JSONObject();
                    try {
                        // Here time is fixed at 1 rather than taken from the result list.
                        map.put("time", 1);
                        map.put("code", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsCallback.invoke(map.toString());
                }

                @Override
                public void onFailure(String code, String message) {
                    Log.e("UniApp插件测试","stop——error:"+code+"-"+message);
                    JSONObject map = new JSONObject();
                    try {
                        map.put("code", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsCallback.invoke(map.toString());
                }
            });
        }
    }

    /**
     * Returns the host Activity's Application, or null for any other kind of context.
     */
    public Application initLocationSdk() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            return ((Activity) mUniSDKInstance.getContext()).getApplication();
        }

        return null;
    }

    /**
     * Builds the single shipping note the SDK calls take, copying order number, area codes,
     * coordinates and address text from the entity with the fixed serial "0000"; the uploader
     * service builds a sparser note with just order number and serial.
     */
    public ShippingNoteInfo[] getInfo(@NonNull BulletinOrderEntity entity){
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setShippingNoteNumber(entity.orderNo);
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(entity.startAreaCode);
        info.setEndCountrySubdivisionCode(entity.endAreaCode);
        info.setStartLongitude(entity.startLongitude);
        info.setStartLatitude(entity.startLatitude);
        info.setEndLongitude(entity.endLongitude);
        info.setEndLatitude(entity.endLatitude);
        info.setStartLocationText(entity.startAddress);
        info.setEndLocationText(entity.endAddress);
        ShippingNoteInfo[] shippingNoteInfos = {info};
        return shippingNoteInfos;
    }
}
