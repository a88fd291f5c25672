// Stand-in for the freight platform's location SDK and its server. It answers at once: auth needs
// this app's init and non-empty credentials; start needs auth and shipping note numbers, and
// starts the notes; send and stop need started notes, and stop ends them. Answered notes carry the
// platform's reporting interval in ms, the setting -Dlocationlib.interval (60000 by default).
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationOpenApi {
    private static Application application;
    private static boolean authorized;
    private static final Set<String> started = Collections.synchronizedSet(new HashSet<>());

    public static void init(Application app) {
        application = app;
    }

    public static void auth(Context context, String appId, String appKey, String appCode, String version, OnResultListener listener) {
        authorized = application != null && context.getApplicationContext() == application
                && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appCode);
        if (authorized) {
            listener.onSuccess(new ArrayList<>());
        } else {
            listener.onFailure("401", "not initialised, or an empty credential");
        }
    }

    public static void start(Context context, String carNo, String driverName, String remark, ShippingNoteInfo[] notes, OnResultListener listener) {
        for (ShippingNoteInfo note : notes) {
            if (!authorized || TextUtils.isEmpty(note.getShippingNoteNumber())) {
                listener.onFailure("400", "not authorised, or no shipping note number");
                return;
            }
        }
        for (ShippingNoteInfo note : notes) {
            started.add(note.getShippingNoteNumber());
        }
        listener.onSuccess(withInterval(notes));
    }

    public static void send(Context context, String carNo, String driverName, String remark, ShippingNoteInfo[] notes, OnSendResultListener listener) {
        if (allStarted(notes)) {
            listener.onSuccess(withInterval(notes));
        } else {
            listener.onFailure("404", "shipping note not started", Arrays.asList(notes));
        }
    }

    public static void stop(Context context, String carNo, String driverName, String remark, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!allStarted(notes)) {
            listener.onFailure("404", "shipping note not started");
            return;
        }
        for (ShippingNoteInfo note : notes) {
            started.remove(note.getShippingNoteNumber());
        }
        listener.onSuccess(Arrays.asList(notes));
    }

    private static boolean allStarted(ShippingNoteInfo[] notes) {
        for (ShippingNoteInfo note : notes) {
            if (!started.contains(note.getShippingNoteNumber())) {
                return false;
            }
        }
        return true;
    }

    private static List<ShippingNoteInfo> withInterval(ShippingNoteInfo[] notes) {
        for (ShippingNoteInfo note : notes) {
            note.setInterval(Long.getLong("locationlib.interval", 60000L));
        }
        return Arrays.asList(notes);
    }
}
