/*
 * Tests ZjxlEngine.sdkAction for each order type, and the SendZJXLLocationService that it starts
 * and stops. act reads the answer as soon as sdkAction returns, so the asserts expect synchronous
 * answers. nextService reads the service starts and stops that Robolectric records. The last test
 * runs the uploader directly and checks three things: it reports from its own thread, it sets an
 * exact alarm about a second after starting, and that alarm starts it again.
 */
package com.prilavex.zjxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.prilavex.zjxl.entity.BulletinOrderEntity;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZjxlEngineTest {
    private Activity page;
    private ZjxlEngine engine;

    @Before
    public void setUp() {
        // This gives the "time":5000 the answers below expect. It is set before the page and
        // engine exist and stays set for the rest of the JVM.
        System.setProperty("locationlib.interval", "5000");
        page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        engine = engineFor(page);
        // init runs before every act, and each test starts with an initialised engine.
        engine.init();
    }

    private static ZjxlEngine engineFor(Context context) {
        ZjxlEngine engine = new ZjxlEngine();
        engine.mUniSDKInstance = engine.mWXSDKInstance = new UniSDKInstance(context);
        return engine;
    }

    /** Calls sdkAction with the order as JS hands it, and returns its answer, or null for none. */
    private static String act(ZjxlEngine engine, String appId, String orderNo, int type) {
        // The one-slot array lets the anonymous callback write the answer. It stays null when the
        // callback is never called, which the tests read as "unanswered".
        String[] answer = {null};
        // Lenient JSON with single quotes and unquoted keys, which fastjson accepts. Fields not
        // named here, such as the area codes and addresses, stay null. act(engine, "id", "S1", 1)
        // gives appId "id", orderNo "S1" and type 1.
        String order = "{appId:'" + appId + "',appKey:'key',appCode:'code',version:'1',carNo:'C1',driverName:'Li',"
                + "remark:'r',orderNo:'" + orderNo + "',startLongitude:120.1,type:" + type + "}";
        engine.sdkAction(JSON.parseObject(order, BulletinOrderEntity.class), new JSCallback() {
            public void invoke(Object data) {
                answer[0] = (String) data;
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
        return answer[0];
    }

    /**
     * true reads the next recorded start, false the next recorded stop. Each call consumes one
     * entry.
     */
    private String nextService(boolean started) {
        Intent intent = started ? shadowOf(page.getApplication()).getNextStartedService()
                : shadowOf(page.getApplication()).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startAnswersIntervalKeepsOrderAndStartsUploader() {
        assertEquals("{\"time\":5000,\"code\":0}", act(engine, "id", "S1", 1));
        SharedPreferences order = page.getSharedPreferences("order", Context.MODE_PRIVATE);
        // The four saved values are joined with spaces, so carNo C1, driverName Li, remark r and
        // orderNo S1 read "C1 Li r S1".
        assertEquals("C1 Li r S1", order.getString("driverCarNo", "") + " " + order.getString("driverName", "") + " "
                + order.getString("remark", "") + " " + order.getString("orderNo", ""));
        assertEquals(SendZJXLLocationService.class.getName(), nextService(true));
    }

    /**
     * Type 2 answers with the interval only for an order that type 1 started. An unknown order
     * number gives code 1.
     */
    @Test
    public void sendAnswersOnlyForStartedOrder() {
        act(engine, "id", "S2", 1);
        assertEquals("{\"time\":5000,\"code\":0}", act(engine, "id", "S2", 2));
        assertEquals("{\"code\":1}", act(engine, "id", "never", 2));
    }

    /**
     * Stop answers time 1 and code 0 once. A second stop of the same order gives code 1, so a stop
     * works only once per start.
     */
    @Test
    public void stopAnswersOnceAndStopsUploader() {
        act(engine, "id", "S3", 1);
        assertEquals("{\"time\":1,\"code\":0}", act(engine, "id", "S3", 3));
        assertEquals(SendZJXLLocationService.class.getName(), nextService(false));
        assertEquals("{\"code\":1}", act(engine, "id", "S3", 3));
    }

    /**
     * An empty appId gives code 1. Type 4 gives no answer. An engine over the application context
     * rather than an activity gives no answer and starts no service.
     */
    @Test
    public void failedAuthAnswersFailureUnknownTypeAndNonActivityContextLeaveCallbackUnanswered() {
        assertEquals("{\"code\":1}", act(engine, "", "S4", 1));
        assertNull(act(engine, "id", "S4", 4));
        ZjxlEngine outsidePage = engineFor(page.getApplicationContext());
        outsidePage.init();
        assertNull(act(outsidePage, "id", "S4", 1));
        assertNull(nextService(true));
    }

    /**
     * Looks for that exact message under that tag in Robolectric's captured logs.
     */
    private static boolean reported() {
        return ShadowLog.getLogsForTag("UniApp插件测试").stream().anyMatch(log -> log.msg.equals("开始send上报了"));
    }

    @Test
    public void uploaderReportsOrderAndLoopsThroughAlarm() throws InterruptedException {
        act(engine, "id", "S5", 1);
        long before = System.currentTimeMillis();
        // Builds the service with an empty Intent and runs one start command with id 1. The clock
        // readings either side of it bound the alarm time checked below.
        ServiceController<SendZJXLLocationService> service = Robolectric.buildService(SendZJXLLocationService.class, new Intent()).create().startCommand(0, 1);
        long after = System.currentTimeMillis();
        // Polls up to 50 times at 100 ms, about five seconds in all.
        for (int i = 0; i < 50 && !reported(); i++) {
            Thread.sleep(100); // the report is sent from the service's own thread
        }
        assertTrue(reported());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) page.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger must fall between before + 1000 and after + 1000, that is, one second after
        // the start command.
        assertTrue(alarm.getTriggerAtMs() >= before + 1000 && alarm.getTriggerAtMs() <= after + 1000);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // Discards the start recorded by act, so the read after firing sees only the start caused
        // by the alarm.
        nextService(true);
        alarms.fireAlarm(alarm);
        // Idling the main looper delivers the fired alarm's PendingIntent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SendZJXLLocationService.class.getName(), nextService(true));

        // Destroying the service must leave no alarm. A new service started with a null intent
        // must schedule none either.
        service.destroy();
        assertNull(alarms.peekNextScheduledAlarm());
        Robolectric.buildService(SendZJXLLocationService.class).create().get().onStartCommand(null, 0, 1);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
