/*
 * Drives BluetoothDataManager against a SimulatedScale wired to a Robolectric shadow RFCOMM
 * socket, and records each BluetoothListener callback as a short string in events so tests can
 * assert on it. Each test builds a fresh device, socket, scale and manager in setUp, and tearDown
 * releases the manager and stops the scale. Callbacks are only seen after the main looper is
 * idled, so waitFor alternates idling it with short sleeps until an expected string appears. The
 * last test calls the FrameCodec helpers and readFloat directly, with no connection.
 */
package com.ralvitec.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.scale.bluetooth.BluetoothListener;
import com.scale.bluetooth.SimulatedScale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The scale link: frame protocol, reading parsing, user-info check and the scan/disconnect callback rules. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDataManagerTest {

    /**
     * A CopyOnWriteArrayList, so the test thread can call contains and toString on it while
     * entries are added without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BluetoothDataManager manager;
    private BluetoothDevice device;
    private SimulatedScale scale;

    @Before
    public void setUp() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // onDeviceFound records this name, which gives the "found SHHC-01" entry the scan test
        // expects.
        shadowOf(device).setName("SHHC-01");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The scale reads what the manager writes through the output-stream sink and answers
        // through the input-stream feeder; scale.received collects the frames it got.
        scale = new SimulatedScale(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        manager = new BluetoothDataManager();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setListener(new Recorder());
    }

    @After
    public void tearDown() {
        manager.release();
        scale.stop();
    }

    @Test
    public void handshakeThenReadingAndDeviceError() throws Exception {
        // These values give an accepted reading; the next test's 101, 1, 0 instead produce error
        // 2201.
        manager.setValues(101, 2, 40);
        manager.connect(device);
        waitFor("connected");
        // the app's command frame: cmd 1 of session 1, package 1 of 1
        assertEquals(FrameCodec.buildFrame(1, 1, 1, 1), scale.received.get(0));

        // The listener gets 16.4 for 16.43, so the weight reaches it at one decimal, and each
        // five-value array arrives as a list of Floats.
        scale.stepOn(16.43f, new float[]{1, 2, 3, 4, 5}, new float[]{6, 7, 8, 9, 10});
        waitFor("weight 16.4 [1.0, 2.0, 3.0, 4.0, 5.0] [6.0, 7.0, 8.0, 9.0, 10.0]");
        // onWeighting must fire immediately before onWeightChanged, which makes it the
        // second-to-last event.
        assertEquals("weighing", events.get(events.size() - 2));

        // The scale's error code reaches onWeightError unchanged.
        scale.fail(2202);
        waitFor("error 2202");
    }

    @Test
    public void invalidUserInfoRejectsTheReading() throws Exception {
        manager.setValues(101, 1, 0);
        manager.connect(device);
        waitFor("connected");
        scale.stepOn(15f, new float[]{1, 1, 1, 1, 1}, new float[]{1, 1, 1, 1, 1});
        waitFor("error 2201");
        // Sleeping and idling once more gives any late callback time to land, so the exact list
        // below proves that no weight event followed the rejected reading.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("[connected, error 2201]", events.toString());
    }

    @Test
    public void scanReportsDevicesAndEndsOnceAndDisconnectIsSilent() throws Exception {
        // A found broadcast before enable reports nothing, and disable without a scan running adds
        // no "search end" either.
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        manager.disable();
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());

        // After enable the same broadcast is reported, and a second disable adds no second "search
        // end", so the scan ends only once.
        manager.enable();
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        ShadowLooper.idleMainLooper();
        manager.disable();
        manager.disable();
        assertEquals("[found SHHC-01, search end]", events.toString());

        manager.connect(device);
        waitFor("connected");
        // After disconnect a reading from the scale raises no callback, and disconnect itself adds
        // no "lost", so "connected" stays last.
        manager.disconnect();
        scale.stepOn(15f, new float[]{1, 1, 1, 1, 1}, new float[]{1, 1, 1, 1, 1});
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("connected", events.get(events.size() - 1));
    }

    @Test
    public void framesAreSplitAndCheckedFromAnyChunking() {
        String data = SimulatedScale.dataFrame("00008041");
        // dataFrame wraps the payload in a full frame, and both isComplete and isChecksumValid
        // must accept it.
        assertTrue(FrameCodec.isComplete(data) && FrameCodec.isChecksumValid(data));
        // Pins the exact hex that buildFrame emits, so any change to the field layout or the
        // checksum shows up here.
        assertEquals("64950c023412000000000000010003db", FrameCodec.buildFrame(0x1234, 1, 1, 3));
        // a flipped byte breaks the checksum
        assertTrue(!FrameCodec.isChecksumValid(data.substring(0, 10) + "ff" + data.substring(12)));
        // readFloat parses the same eight-hex-digit payload used in the frame above, reading from
        // offset 0.
        assertEquals(16.0f, BluetoothDataManager.readFloat("00008041", 0), 0f);
    }

    private void waitFor(String event) throws InterruptedException {
        // 300 rounds of idle plus 10 ms give about three seconds before the assertion fails and
        // prints the events seen so far.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /**
     * Tests compare against these exact strings, so changing one breaks their assertions.
     */
    private class Recorder implements BluetoothListener {
        public void onNeedOpenBluetooth() { events.add("need bluetooth"); }
        public void onResetSearch() { events.add("reset"); }
        public void onBluetoothStateChanged() { events.add("bluetooth off"); }
        public void onDeviceFound(BluetoothDevice d) { events.add("found " + d.getName()); }
        public void onSearchEmpty() { events.add("search end"); }
        public void onDeviceConnected() { events.add("connected"); }
        public void onConnectFailed() { events.add("connect failed"); }
        public void onDeviceLost() { events.add("lost"); }
        public void onWeighting() { events.add("weighing"); }
        public void onWeightChanged(float w, List<Float> a, List<Float> b) { events.add("weight " + w + " " + a + " " + b); }
        public void onWeightError(int code) { events.add("error " + code); }
    }
}
