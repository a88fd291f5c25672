/*
 * Drives the two plugin modules on a Robolectric-built PandoraEntry page, taking one line of the
 * calls file at a time: a JPush broadcast, the firing of the earliest scheduled alarm, or a
 * reflective call to a module's @JSMethod. After each line the main looper is drained and every
 * activity start is printed. Service starts and stops that Robolectric records are replayed on one
 * SendZJXLLocationService instance, which the service and startId fields keep across lines.
 */
package com.prilavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.prilavex.jpush.JPushEngine;
import com.prilavex.zjxl.SendZJXLLocationService;
import com.prilavex.zjxl.ZjxlEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Example uni-app host, with Robolectric playing Android: runs the plugin's jobs from a file of JS
 * calls, one a line: "Module.method [json]", "push ACTION [extras]" or "alarm"; "#" starts a comment.
 * mvn -q test -Dtest=UniAppHostExample [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHostExample {
    /**
     * The one live uploader service. It is built at the first start intent and dropped on a stop,
     * so a start after a stop builds a new one.
     */
    private SendZJXLLocationService service;
    /**
     * Counts start commands over the whole run, so each onStartCommand gets a new id: 1, 2, 3 and
     * so on.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, the plugin's included, to stdout, so it appears between
        // the "> " echo lines.
        ShadowLog.stream = System.out;
        Activity page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        // The keys are the words that call lines put before the dot. Any other module name gives
        // null, and call then prints "no @JSMethod".
        Map<String, UniModule> modules = Map.of("JPushEngine", new JPushEngine(), "ZjxlEngine", new ZjxlEngine());
        for (UniModule module : modules.values()) {
            // Sets both fields to one instance over the page, so either field gives the module the
            // activity as its context.
            module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(page);
        }
        ShadowApplication android = shadowOf(page.getApplication());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) page.getSystemService(Context.ALARM_SERVICE));
        // Without -Dcalls, the default path is resolved against the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/resources/calls.txt")))) {
            // Only the first space splits, so JSON that contains spaces stays whole.
            // "ZjxlEngine.sdkAction {type: 1}" gives words[0] "ZjxlEngine.sdkAction" and arg
            // "{type: 1}", while a line with no space gives arg null.
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : null;
            // A blank line trims to "", and splitting it gives one empty word, which is skipped
            // here.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (words[0].equals("push")) {
                // For "push NOTIFICATION_OPENED {\"orderNo\":\"A1\"}" the action becomes
                // cn.jpush.android.intent.NOTIFICATION_OPENED and the JSON becomes the extra. With
                // no extras the extra is null.
                words = arg.split(" ", 2);
                page.sendBroadcast(new Intent("cn.jpush.android.intent." + words[0])
                        .putExtra("cn.jpush.android.EXTRA", words.length > 1 ? words[1] : null));
            } else if (words[0].equals("alarm")) {
                // Each alarm line fires at most one alarm, the earliest scheduled one.
                if (alarms.peekNextScheduledAlarm() == null) {
                    System.out.println("no alarm is set");
                } else {
                    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                }
            } else {
                // The first word must contain a dot. "JPushEngine.getRegId" gives module
                // JPushEngine and method getRegId.
                String[] name = words[0].split("\\.");
                call(modules.get(name[0]), words[0], name[1], arg);
            }
            // Runs work posted to the main thread, such as delivering broadcasts, before the
            // started activities and services are read below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Draining the queue means no start is printed twice.
            while ((intent = android.getNextStartedActivity()) != null) {
                System.out.println("started " + intent);
            }
            // Android's part for services, which Robolectric only records.
            while ((intent = android.getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(SendZJXLLocationService.class).create().get();
                }
                // startId is incremented before use, so the first start passes 1. Flags 0 marks a
                // plain start, not a redelivery.
                service.onStartCommand(intent, 0, ++startId);
            }
            // A stop may be recorded before any service was built here, hence the null check. The
            // field is cleared either way.
            while (android.getNextStoppedService() != null) {
                if (service != null) {
                    service.onDestroy();
                }
                service = null;
            }
            Thread.sleep(100); // lets the uploader's report thread print before the next call
        }
    }

    /** Calls the module's @JSMethod as the runtime does: JSON becomes its first parameter, callbacks print. */
    private static void call(UniModule module, String label, String method, String json) throws Exception {
        // A null module gives an empty array, so the loop is skipped and the not-found line
        // prints. getMethods returns public methods only, inherited ones included.
        for (Method m : module == null ? new Method[0] : module.getClass().getMethods()) {
            // The first public method with this name and annotation is invoked, and the return
            // below stops the search, so other overloads are never tried.
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    // Each JSCallback parameter gets a printing callback. Every other parameter is
                    // parsed from the same JSON text into its own type.
                    args[i] = types[i] == JSCallback.class ? new JSCallback() {
                        public void invoke(Object data) {
                            System.out.println(label + " -> " + data);
                        }

                        // Prints exactly as invoke does, so the output does not show which of the
                        // two the module used.
                        public void invokeAndKeepAlive(Object data) {
                            invoke(data);
                        }
                    } : JSON.parseObject(json, types[i]);
                }
                // An exception thrown by the module method comes back wrapped in
                // InvocationTargetException and ends the run.
                Object result = m.invoke(module, args);
                // Void methods print nothing here, because their answers arrive through the
                // callbacks.
                if (m.getReturnType() != void.class) {
                    System.out.println(label + " = " + result);
                }
                return;
            }
        }
        System.out.println("no @JSMethod " + label);
    }
}
