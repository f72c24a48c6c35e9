/*
 * Checks that records queued by EncapsulationManager reach a local Backend through UploadService,
 * by searching that Backend's sdk_records table. Before queuing, useThisTestsApplication uses
 * reflection to point the manager's static context at this test's Application and reruns
 * initPayloads. A second test reads payload entry lists directly. A third loads WebViewActivity
 * and drives its JsBridge through the WebView shadow.
 */
package com.selmeria.android.sdk_ideal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.R;
import com.selmeria.android.sdk_ideal.activity.WebViewActivity;
import com.selmeria.android.sdk_ideal.manager.EncapsulationManager;
import com.selmeria.android.sdk_ideal.payload.ClickPayload;
import com.selmeria.android.sdk_ideal.payload.KeyValue;
import com.selmeria.android.sdk_ideal.payload.SetTimingPayload;
import com.selmeria.android.sdk_ideal.service.UploadService;
import com.selmeria.android.sdk_ideal.util.Constants;
import com.selmeria.android.sdk_ideal.webjs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

import backend.Backend;

/** The analytics SDK queues records and its UploadService sends them to the data platform. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /**
     * Returns the first sdk_records row whose field equals value, or null while none does; the
     * polling loops rely on that null.
     */
    private static JsonObject record(Backend b, String field, String value) {
        return b.store.first("sdk_records", field, value);
    }

    /**
     * EncapsulationManager keeps the context of the first Application it saw, as one process has
     * one; each Robolectric test has its own Application, so point it at this test's.
     */
    private static void useThisTestsApplication() throws Exception {
        Field context = EncapsulationManager.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // initPayloads runs again after the swap so the payloads are set up with the new context.
        Method init = EncapsulationManager.class.getDeclaredMethod("initPayloads");
        init.setAccessible(true);
        init.invoke(null);
    }

    @Test
    public void uploadServiceSendsTheQueuedRecords() throws Exception {
        Backend b = Backend.start();
        useThisTestsApplication();
        // Queues a token, click "7" and one timing that is started and ended for question q-k3.
        EncapsulationManager.submitToken("token-k3");
        EncapsulationManager.submitClick("7");
        EncapsulationManager.startSingleTiming("q-k3", "kid-1", "Tom", "Stack the blocks");
        EncapsulationManager.endSingleTiming();

        // Only create() is called, and that alone makes the service send here.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        // Polls for up to 400 × 50 ms = 20 s for the timing row, which is queued last, and then
        // checks the other rows.
        for (int i = 0; i < 400 && record(b, "t_id", "q-k3") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("device record with the token", record(b, "user_token", "token-k3"));
        assertEquals("sdk_tiyanceping_ceping", record(b, "click_count", "7").get("data_type").getAsString());
        JsonObject timing = record(b, "t_id", "q-k3");
        assertEquals("one record per timed question", "kid-1", timing.get("baby_id").getAsString());
        assertTrue(timing.has("t_time"));
        // The queue lives in cacheDir/datalog; after the server reports success the file must
        // become empty, which is polled for up to 100 × 20 ms = 2 s.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "datalog");
        for (int i = 0; i < 100 && cache.length() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("the cache is emptied after the server's success", 0, cache.length());

        // After destroy, a new click must not reach the Backend within 160 × 50 ms = 8 s, so the
        // passing case is this loop running its full length.
        service.destroy();
        EncapsulationManager.submitClick("8");
        for (int i = 0; i < 160 && record(b, "click_count", "8") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("a stopped service sends nothing more", null, record(b, "click_count", "8"));
    }

    /**
     * Counts every entry with the key, so duplicates show up as a count above 1.
     */
    private static int count(List<KeyValue> entries, String key) {
        int n = 0;
        for (KeyValue entry : entries) {
            n += entry.getKey().equals(key) ? 1 : 0;
        }
        return n;
    }

    private static String value(List<KeyValue> entries, String key) {
        for (KeyValue entry : entries) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Test
    public void recordsKeepOneDataTypeAndTheClockTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SetTimingPayload set = new SetTimingPayload(context);
        set.markStart();
        set.addSetTimingEntries("kid-1", "Tom");
        // After both markStart and addSetTimingEntries, data_type and type_name must each appear
        // exactly once.
        assertEquals(1, count(set.getEntries(), "data_type"));
        assertEquals(1, count(set.getEntries(), "type_name"));

        ClickPayload click = new ClickPayload(context);
        click.addClick("1");
        // click_time must match "yyyy-MM-dd HH:mm:ss", which is 4+1+2+1+2+1+2+1+2+1+2 = 19
        // characters. A non-lenient parse rejects out-of-range fields, and the result, read in the
        // default time zone, must lie within 60 s of now.
        String time = value(click.getEntries(), "click_time");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        assertEquals(19, time.length());
        assertTrue(time, Math.abs(format.parse(time).getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void webPageLoadsWithTheJsBridge() {
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        WebView webView = activity.findViewById(R.id.sdk_web_view);
        ShadowWebView shadow = shadowOf(webView);
        // The first page is Constants.testPageUrl, and JavaScript must be enabled.
        assertEquals(Constants.testPageUrl, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The bridge is registered under the name "IdealJavaJs".
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("IdealJavaJs");
        bridge.setJs("http://pages.example/row.html");
        // The main looper is idled before each check so that any load the bridge posts to it has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://pages.example/row.html", shadow.getLastLoadedUrl());
        bridge.java2Js("start");
        shadowOf(Looper.getMainLooper()).idle();
        // java2Js turns the name "start" into the call URL "javascript:start()".
        assertEquals("javascript:start()", shadow.getLastLoadedUrl());
    }
}
