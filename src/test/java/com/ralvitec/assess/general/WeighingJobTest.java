/*
 * Drives the weighing flow end to end under Robolectric. WriteHeightActivity, filled from a list
 * of MyBabyBean extras, starts WeightActivity, which is walked through its Bluetooth steps until
 * it links to a SimulatedScale over a shadow RFCOMM socket. Each weight the scale sends must then
 * appear as a row in the Backend's healthy_collect table. A second test checks that the start
 * button stays unclickable until every height is accepted. The public static helpers pump the main
 * looper and poll conditions that depend on background threads, so they can be reused outside this
 * class.
 */
package com.ralvitec.assess.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.general.activity.WeightActivity;
import com.ralvitec.assess.general.activity.WriteHeightActivity;
import com.scale.bluetooth.SimulatedScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Heights (from the baby picker's extras) -> Bluetooth weighing with the scale stand-in -> healthy/collect. */
@RunWith(RobolectricTestRunner.class)
public class WeighingJobTest {

    @Test
    public void heightsThenScaleWeightsAreUploadedPerBaby() throws Exception {
        Backend b = Backend.start();
        // Two kids are seeded in the backend's kids table with the same ids the babies carry
        // below, kw-1 and kw-2.
        for (String id : new String[]{"kw-1", "kw-2"}) {
            JsonObject kid = new JsonObject();
            kid.addProperty("kid_id", id);
            b.store.add("kids", kid);
        }
        // Fine location is granted up front, so the open-device step moves straight on to the
        // scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The remote device is named before the ACTION_FOUND broadcast hands it to the activity.
        shadowOf(device).setName("SHHC-01");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The scale is wired to the shadow socket's two streams: it reads what the app writes to
        // the socket and feeds its readings back into the socket's input, so the app talks to it
        // as to a connected device.
        SimulatedScale scale = new SimulatedScale(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        ArrayList<MyBabyBean> babies = new ArrayList<>();
        // The later check reads height with getAsInt, so 98.5 is compared as 98.
        babies.add(baby("kw-1", "Lily", 2, 40, 98.5f));
        babies.add(baby("kw-2", "Tom", 1, 44, 103f));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WriteHeightActivity.class).putExtra("baby", babies);
        WriteHeightActivity heights = Robolectric.buildActivity(WriteHeightActivity.class, start).setup().get();
        View go = heights.findViewById(R.id.startPingLiang);
        // With every height already acceptable, the start button is clickable right after setup,
        // without idling the looper.
        assertTrue(go.isClickable());
        go.performClick();
        Intent next = shadowOf(heights).getNextStartedActivity();
        assertEquals(WeightActivity.class.getName(), next.getComponent().getClassName());

        WeightActivity weigh = Robolectric.buildActivity(WeightActivity.class, next).setup().get();
        // Each click is wrapped in frame calls so that messages posted by the previous step have
        // run before the next view is looked up.
        frame();
        click(weigh, R.id.rl_action_open_ble);          // Bluetooth is off at start
        click(weigh, R.id.tv_next_open_ble);
        click(weigh, R.id.tv_next_open_dev);            // location granted -> scan
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        frame();
        RecyclerView devices = weigh.findViewById(R.id.recycler_view);
        // The first row of the found-device list is the one device broadcast above; clicking it
        // selects the device before the search step's next button connects.
        devices.getChildAt(0).performClick();
        click(weigh, R.id.tv_next_search_dev);
        // Linking happens off the main thread, so waitUntil polls the scale until the app has
        // connected to it.
        waitUntil(scale::isLinked);

        for (int i = 0; i < 2; i++) {
            // Pass 0 sends 16.4 and pass 1 sends 17.4, each with two five-value arrays. The wait
            // needs the table to hold i + 1 rows and the result layout to be showing, so each
            // upload is confirmed before the next weighing.
            scale.stepOn(16.4f + i, new float[]{1, 2, 3, 4, 5}, new float[]{6, 7, 8, 9, 10});
            final int rows = i + 1;
            waitUntil(() -> b.store.table("healthy_collect").size() >= rows
                    && visible(weigh, R.id.layout_result));
            // After the first baby, the title reads single-weighing-finished and its next button
            // moves on. After the second baby, the title reads all-finished and no next click is
            // made.
            if (i == 0) {
                assertEquals(weigh.getString(R.string.title_single_weight_finish), text(weigh, R.id.tv_title_result));
                click(weigh, R.id.tv_next_result);
            }
        }
        assertEquals(weigh.getString(R.string.title_all_weight_finish), text(weigh, R.id.tv_title_result));
        List<JsonObject> rows = b.store.table("healthy_collect");
        // The last two rows are taken, so the check does not depend on how many rows the table
        // held before. They are expected in baby order, kw-1 then kw-2.
        JsonObject first = rows.get(rows.size() - 2), second = rows.get(rows.size() - 1);
        assertEquals("kw-1", first.get("kid_id").getAsString());
        assertEquals(16.4, first.getAsJsonObject("data").get("weight").getAsDouble(), 0.001);
        assertEquals(98, first.getAsJsonObject("data").get("height").getAsInt());
        assertEquals(2, first.getAsJsonObject("data").get("gender").getAsInt());
        // The first upload also carries gender 2, as given to the first baby, and a valr14 of 5.0.
        assertEquals(5.0, first.getAsJsonObject("data").get("valr14").getAsDouble(), 0.001);
        assertEquals("kw-2", second.get("kid_id").getAsString());
        assertEquals(17.4, second.getAsJsonObject("data").get("weight").getAsDouble(), 0.001);
        assertEquals(103, second.getAsJsonObject("data").get("height").getAsInt());
    }

    @Test
    public void weighingStartsOnlyWhenEveryHeightIsInRange() {
        ArrayList<MyBabyBean> babies = new ArrayList<>();
        // A height of 30 is not accepted, so the button starts unclickable and shows the plain
        // start text.
        babies.add(baby("kw-3", "Ann", 2, 40, 30f));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WriteHeightActivity.class).putExtra("baby", babies);
        WriteHeightActivity heights = Robolectric.buildActivity(WriteHeightActivity.class, start).setup().get();
        frame();
        android.widget.Button go = heights.findViewById(R.id.startPingLiang);
        assertTrue(!go.isClickable());
        assertEquals(heights.getString(R.string.startPingLiang), go.getText().toString());
        android.widget.EditText height = heights.findViewById(R.id.writeBabyHeightEditText);
        // 141 is still rejected while 104.5 is accepted. Once every baby has an accepted height,
        // the button text becomes the writeheightcount format filled with the count, here 1.
        height.setText("141");
        assertTrue(!go.isClickable());
        height.setText("104.5");
        assertTrue(go.isClickable());
        assertEquals(String.format(heights.getString(R.string.writeheightcount), 1), go.getText().toString());
    }

    /**
     * Fills id, name, gender, age in months and height; klass is fixed at 101. physiology is
     * created fresh so the height has an object to be stored in.
     */
    public static MyBabyBean baby(String id, String name, int gender, int months, float height) {
        MyBabyBean baby = new MyBabyBean();
        baby.kid_id = id;
        baby.name = name;
        baby.gender = gender;
        baby.age_month = months;
        baby.klass = 101;
        baby.physiology = new Baby.Physiology();
        baby.physiology.height = height;
        return baby;
    }

    /**
     * Advances the paused main looper by 400 ms, running every message due in that window,
     * including delayed posts.
     */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void click(Activity activity, int id) {
        frame();
        activity.findViewById(id).performClick();
        frame();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tries up to 1000 times, idling the main looper and sleeping 10 ms between tries so
     * background threads can deliver, about ten seconds at most. It then runs one more frame and
     * asserts, so a condition still false fails the test instead of returning.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        frame();
        assertTrue(condition.getAsBoolean());
    }
}
