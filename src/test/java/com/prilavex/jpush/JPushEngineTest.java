/*
 * Tests JPushEngine's JS methods on a Robolectric page: fetching and caching the registration id,
 * stopping and resuming push, and how push broadcasts reach the receiveMsg callback and open the
 * entry page. Every callback answer is added to sent in order, and keep-alive answers carry a
 * "kept " prefix, so the asserts check both the values and which callback method answered. Each
 * test gets a new page and engine from setUp.
 */
package com.prilavex.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JPushEngineTest {
    /**
     * Collects answers in arrival order, so the asserts can index them.
     */
    private final List<Object> sent = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) {
            sent.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
            // The prefix tells a keep-alive answer apart from a one-shot invoke.
            sent.add("kept " + data);
        }
    };
    private Activity page;
    private JPushEngine engine;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        engine = new JPushEngine();
        // Both fields share one instance whose context is the activity.
        engine.mUniSDKInstance = engine.mWXSDKInstance = new UniSDKInstance(page);
    }

    /**
     * Idling the main looper runs the registered receivers before the test asserts. A null extras
     * argument puts a null extra.
     */
    private void push(String action, String extras) {
        page.sendBroadcast(new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android.EXTRA", extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The answers are expected in this order: "" before any init, then a non-empty id after the
     * first init, then the same id after a second init. The id must also be stored under regId in
     * the "com.prilavex.jpush" preferences, and the push1 drawable must exist.
     */
    @Test
    public void regIdIsEmptyBeforeInitThenFetchedAndCached() {
        engine.getRegId(callback);
        engine.initJpush();
        engine.getRegId(callback);
        engine.initJpush();
        engine.getRegId(callback);

        assertEquals("", sent.get(0));
        String regId = (String) sent.get(1);
        assertFalse(regId.isEmpty());
        assertEquals(regId, sent.get(2));
        assertEquals(regId, page.getSharedPreferences("com.prilavex.jpush", Context.MODE_PRIVATE).getString("regId", null));
        assertNotNull(page.getDrawable(R.drawable.push1));
    }

    @Test
    public void stopAndStartTogglePushState() {
        engine.initJpush();
        engine.stopJpush();
        assertTrue(engine.isStoppedJpush());
        engine.startJpush();
        assertFalse(engine.isStoppedJpush());
    }

    /**
     * Two opens should give two kept answers in order. Only the first started activity is read,
     * and it must be PandoraEntry with FLAG_ACTIVITY_NEW_TASK set.
     */
    @Test
    public void openedNotificationOpensEntryAndForwardsExtrasEachTime() {
        engine.receiveMsg(callback);
        push("NOTIFICATION_OPENED", "{\"orderNo\":\"A1\"}");
        push("NOTIFICATION_OPENED", "{\"orderNo\":\"A2\"}");

        Intent opened = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of("kept {\"orderNo\":\"A1\"}", "kept {\"orderNo\":\"A2\"}"), sent);
    }

    /**
     * An open with no extras, and both kinds of received push, must start nothing and answer
     * nothing.
     */
    @Test
    public void receivedPushesAndOpenedWithoutExtrasOpenAndSendNothing() {
        engine.receiveMsg(callback);
        push("NOTIFICATION_OPENED", null);
        push("MESSAGE_RECEIVED", "{\"orderNo\":\"A1\"}");
        push("NOTIFICATION_RECEIVED", "{\"orderNo\":\"A1\"}");

        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
        assertTrue(sent.isEmpty());
    }
}
