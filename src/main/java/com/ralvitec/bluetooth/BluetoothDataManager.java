/*
 * Runs a scale session in steps the caller drives: init registers for adapter broadcasts, start
 * turns Bluetooth on, enable starts discovery, connect opens a Link on a daemon thread, and
 * release undoes all of it. Discovery and adapter state are updated on the main thread by the
 * receiver. Each Link reads its socket on its own thread, cuts the hex stream into frames and
 * hands data frames to onDataFrame. Every event goes through report, which drops it once its link
 * is no longer the current one. setValues must come before weighing, since a height or age of zero
 * or less rejects the measurement.
 */
package com.ralvitec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.scale.bluetooth.BluetoothListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 体重秤蓝牙数据管理
 * <p>
 * Finds scales by classic discovery, links to one over an RFCOMM (SPP) socket and speaks the frame
 * protocol of FrameCodec: after connecting it sends a command frame (cmd 1) and the link is ready
 * when the scale acknowledges it (type 02). The scale then sends DATA frames (type 08) whose body
 * holds little-endian values: 4 bytes = the live weight (weighing started), 2 bytes = an error
 * code, 44 bytes = the result (weight, then two groups of 5 sensor values). Every event reaches the
 * listener on the main thread.
 */
public class BluetoothDataManager {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Code passed to onWeightError when the height or age given to setValues is zero or less.
     */
    private static final int ERROR_USER_INFO = 2201;

    /**
     * Body sizes in bytes that tell the data frames apart; a body of any other size is ignored.
     */
    private static final int SIZE_WEIGHT = 4;
    private static final int SIZE_ERROR = 2;
    private static final int SIZE_RESULT = 44;
    /**
     * Sensor values per group: 1 weight float plus 2 groups of 5 floats gives 11 floats, or 44
     * bytes, matching SIZE_RESULT.
     */
    private static final int GROUP_SIZE = 5;

    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean bluetoothOn;
    private boolean scanning;
    private boolean receiverRegistered;

    /**
     * The current link. connect, disconnect and release replace or clear it, and report compares
     * against it so that events from older links are dropped.
     */
    private volatile Link link;
    /**
     * Raised on each connect and passed to FrameCodec.buildFrame for that link's first frame, so
     * each link carries its own number.
     */
    private int session;

    private int height;
    private int sex;
    private int age;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices are forwarded only while a scan started by enable is running, so
                // discovery started elsewhere is not reported.
                if (scanning && device != null && device.getAddress() != null && listener != null) {
                    listener.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The scanning flag makes disable and this broadcast report onSearchEmpty once per
                // scan, not twice.
                if (scanning) {
                    scanning = false;
                    if (listener != null) {
                        listener.onSearchEmpty();
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    onBluetoothOn();
                } else if (bluetoothOn && (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF)) {
                    bluetoothOn = false;
                    scanning = false;
                    if (listener != null) {
                        listener.onBluetoothStateChanged();
                    }
                }
            }
        }
    };

    public BluetoothDataManager() {
    }

    public void init(Context context) {
        // The application context is kept, so the registration is not tied to the calling Activity
        // and release has to unregister it.
        this.context = context.getApplicationContext();
        adapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothOn = adapter != null && adapter.isEnabled();
        // The flag keeps repeated init calls from registering the receiver twice.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            this.context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    public void setListener(BluetoothListener listener) {
        this.listener = listener;
    }

    /**
     * Switches the phone's Bluetooth on when it is off. The listener hears onResetSearch once it is
     * on (at once where the stack turns on synchronously, else from the state broadcast).
     */
    public void start() {
        if (adapter == null) {
            // With no adapter the listener is still told, on the main thread, after start has
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNeedOpenBluetooth();
                    }
                }
            });
            return;
        }
        if (!adapter.isEnabled()) {
            // Clearing the flag makes onBluetoothOn report onResetSearch exactly once, whichever
            // path sees the adapter on first.
            bluetoothOn = false;
            // enable() may return before the radio is on; in that case the STATE_ON broadcast
            // later calls onBluetoothOn.
            adapter.enable();
            if (adapter.isEnabled()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onBluetoothOn();
                    }
                });
            }
        } else {
            bluetoothOn = true;
        }
    }

    private void onBluetoothOn() {
        if (!bluetoothOn) {
            bluetoothOn = true;
            if (listener != null) {
                listener.onResetSearch();
            }
        }
    }

    /**
     * 开始搜索设备
     */
    public void enable() {
        if (adapter != null && adapter.isEnabled()) {
            // startDiscovery returns false if discovery could not start, and then no scan is
            // tracked; nothing happens while Bluetooth is off.
            scanning = adapter.startDiscovery();
        }
    }

    /**
     * 停止搜索；只有正在搜索时才回调 onSearchEmpty
     */
    public void disable() {
        if (scanning) {
            scanning = false;
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
            if (listener != null) {
                listener.onSearchEmpty();
            }
        }
    }

    public void connect(final BluetoothDevice device) {
        // Discovery is cancelled without onSearchEmpty, and any earlier link is closed, so at most
        // one link is current.
        stopScan();
        closeLink();
        // ++session gives each link a new number, e.g. the third connect uses 3.
        final Link l = new Link(device, ++session);
        link = l;
        Thread reader = new Thread(l, "scale-link");
        // A daemon thread does not keep the process alive; it ends when close() clears open or
        // when the socket fails.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * 断开连接，不回调
     */
    public void disconnect() {
        // The closed link is no longer current, so its failure report is dropped in report.
        closeLink();
    }

    public void release() {
        // The listener is cleared first, so runnables already queued on the main thread find it
        // null and do nothing.
        listener = null;
        stopScan();
        closeLink();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * 设置当前宝宝的身高(cm)、性别(1男 2女)、月龄，用于下一次称重
     */
    public void setValues(int height, int sex, int age) {
        this.height = height;
        this.sex = sex;
        this.age = age;
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    private void closeLink() {
        Link l = link;
        // The field is cleared before closing, so events the old link still posts fail report's
        // check.
        link = null;
        if (l != null) {
            l.close();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Runs a callback for the given link only while it is still the current one.
     */
    private void report(final Link from, final Runnable r) {
        post(new Runnable() {
            @Override
            public void run() {
                // Both checks run on the main thread when the event is delivered, so a link closed
                // after posting is filtered too.
                if (link == from && listener != null) {
                    r.run();
                }
            }
        });
    }

    /**
     * 解析 DATA 帧的数据体
     */
    void onDataFrame(Link from, String hex) {
        // Removes the header, the four hex characters after it and the last byte; size is then the
        // body length in bytes, e.g. 8 hex characters mean the 4-byte weight frame.
        String body = hex.substring(FrameCodec.HEADER.length() + 4, hex.length() - 2);
        int size = body.length() / 2;
        if (size == SIZE_WEIGHT) {
            // Only the first live-weight frame of a measurement is reported; later ones are
            // ignored until an error or result frame clears measuring.
            if (from.measuring) {
                return;
            }
            from.measuring = true;
            final boolean rejected = height <= 0 || age <= 0;
            // Remembers that the user-info error was already sent, so the result frame does not
            // send it again.
            from.rejected = rejected;
            report(from, new Runnable() {
                @Override
                public void run() {
                    if (rejected) {
                        listener.onWeightError(ERROR_USER_INFO);
                    } else {
                        listener.onWeighting();
                    }
                }
            });
        } else if (size == SIZE_ERROR) {
            from.measuring = false;
            // The two body bytes are little-endian, so they are swapped before hex parsing: digits
            // "3412" become "1234".
            final int code = Integer.parseInt(HexCodec.reverseHexBytes(body), 16);
            report(from, new Runnable() {
                @Override
                public void run() {
                    listener.onWeightError(code);
                }
            });
        } else if (size == SIZE_RESULT) {
            boolean reported = from.rejected;
            // Checked again at result time because setValues may have been called between the
            // frames.
            boolean rejected = height <= 0 || age <= 0;
            from.measuring = false;
            from.rejected = false;
            if (rejected) {
                // Sends the error only if the live-weight frame did not, so each rejected
                // measurement reports it once.
                if (!reported) {
                    report(from, new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeightError(ERROR_USER_INFO);
                        }
                    });
                }
                return;
            }
            // The weight goes through its string form into parseRoundedFloat; the sensor values
            // are passed on unrounded.
            final float weight = HexCodec.parseRoundedFloat(String.valueOf(readFloat(body, 0)));
            final List<Float> first = new ArrayList<>();
            final List<Float> second = new ArrayList<>();
            for (int i = 0; i < GROUP_SIZE; i++) {
                // Float 0 is the weight, floats 1-5 form the first group and floats 6-10 the
                // second, e.g. i = 2 reads floats 3 and 8.
                first.add(readFloat(body, 1 + i));
                second.add(readFloat(body, 1 + GROUP_SIZE + i));
            }
            report(from, new Runnable() {
                @Override
                public void run() {
                    listener.onWeightChanged(weight, first, second);
                }
            });
        }
    }

    /**
     * The index-th little-endian float of the body.
     */
    static float readFloat(String body, int index) {
        // Each float is 8 hex characters; index 3 reads characters 24 to 31, which are reversed
        // from little-endian before conversion.
        return HexCodec.hexToFloat(HexCodec.reverseHexBytes(body.substring(index * 8, index * 8 + 8)));
    }

    /**
     * One RFCOMM link to a scale; reads on its own thread and splits the stream into frames.
     */
    private class Link implements Runnable, FrameCodec.FrameListener {
        final BluetoothDevice device;
        final int number;
        /**
         * volatile because close() clears it from another thread while run() loops on the reader
         * thread.
         */
        volatile boolean open = true;
        /**
         * ready, measuring and rejected are read and written only on the reader thread, through
         * takeFrames and the callbacks it triggers.
         */
        boolean ready;
        boolean measuring;
        boolean rejected;
        BluetoothSocket socket;
        /**
         * Incoming bytes not yet parsed, as hex text with two characters per byte.
         */
        final StringBuilder buffer = new StringBuilder();

        Link(BluetoothDevice device, int number) {
            this.device = device;
            this.number = number;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                // The command frame is sent right after connecting; nothing is reported until its
                // acknowledgement arrives in onAck.
                out.write(HexCodec.hexToBytes(FrameCodec.buildFrame(number, 1, 1, 1)));
                out.flush();
                byte[] chunk = new byte[256];
                while (open) {
                    // Polls available() with a 20 ms sleep instead of a blocking read, so the loop
                    // sees open turn false within about 20 ms.
                    int n = in.available();
                    if (n <= 0) {
                        Thread.sleep(20);
                        continue;
                    }
                    n = in.read(chunk, 0, Math.min(n, chunk.length));
                    // A negative count means the stream has ended, which is handled like any other
                    // IO failure.
                    if (n < 0) {
                        throw new IOException("link closed");
                    }
                    byte[] read = new byte[n];
                    System.arraycopy(chunk, 0, read, 0, n);
                    buffer.append(HexCodec.bytesToHex(read));
                    takeFrames();
                }
            } catch (IOException | RuntimeException e) {
                // A failure before the acknowledgement counts as a failed connect, and one after
                // it as a lost device.
                final boolean wasReady = ready;
                report(this, new Runnable() {
                    @Override
                    public void run() {
                        // The current link is cleared only inside report, where it is known to
                        // still be this link.
                        link = null;
                        if (wasReady) {
                            listener.onDeviceLost();
                        } else {
                            listener.onConnectFailed();
                        }
                    }
                });
            } catch (InterruptedException e) {
                // An interrupt ends the loop without reporting, and the thread's interrupt flag is
                // restored.
                Thread.currentThread().interrupt();
            } finally {
                // The socket is closed on every exit path; closeSocket is synchronized because
                // close() can call it from another thread.
                closeSocket();
            }
        }

        /**
         * Takes every complete frame off the front of the buffer; bytes before a header or of a
         * frame with a wrong checksum are dropped.
         */
        private void takeFrames() {
            while (open) {
                int start = buffer.indexOf(FrameCodec.HEADER);
                // Each byte is two hex characters, so a header must start at an even index; an odd
                // match straddles two bytes and is skipped.
                while (start > 0 && start % 2 != 0) {
                    start = buffer.indexOf(FrameCodec.HEADER, start + 1);
                }
                if (start < 0) {
                    // With no header found, all but the last two hex characters are dropped,
                    // keeping a possible header start that was split across reads.
                    buffer.delete(0, Math.max(0, buffer.length() - 2));
                    return;
                }
                buffer.delete(0, start);
                if (buffer.length() < 6) {
                    return;
                }
                // The byte at characters 4..5 is a length; the frame spans length * 2 + 8 hex
                // characters, e.g. 0x04 gives 16 characters (8 bytes).
                int total = Integer.parseInt(buffer.substring(4, 6), 16) * 2 + 8;
                if (buffer.length() < total) {
                    return;
                }
                String frame = buffer.substring(0, total);
                if (FrameCodec.isComplete(frame) && FrameCodec.isChecksumValid(frame)) {
                    buffer.delete(0, total);
                    FrameCodec.dispatch(frame, this);
                } else {
                    // On a bad frame only one byte is dropped, so the search resumes inside it in
                    // case a real header starts there.
                    buffer.delete(0, 2);
                }
            }
        }

        @Override
        public void onAck() {
            // Only the first acknowledgement reports a connection.
            if (!ready) {
                ready = true;
                report(this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeviceConnected();
                    }
                });
            }
        }

        @Override
        public void onData(String hex) {
            // Data frames that arrive before the acknowledgement are ignored.
            if (ready) {
                onDataFrame(this, hex);
            }
        }

        void close() {
            open = false;
            closeSocket();
        }

        /**
         * synchronized because both the reader thread's finally block and close() may call it.
         */
        private synchronized void closeSocket() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}
