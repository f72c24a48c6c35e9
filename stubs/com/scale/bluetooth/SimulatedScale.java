/*
 * Stand-in for the weight scale device (an "SHHC" Bluetooth scale), used by tests and the start runner.
 * It sits on the other end of the app's RFCOMM link (under Robolectric: the pipes of the shadow socket)
 * and speaks the frame protocol of com.ralvitec.bluetooth.FrameCodec: it acknowledges the app's command
 * frame (type 02) with an ACK frame, then, for each reading it is given (stepOn), sends a DATA frame
 * (type 08) with the live weight and one with the result; fail(code) sends an error DATA frame.
 * Values go little-endian, as BluetoothDataManager reads them.
 */
package com.scale.bluetooth;

import com.ralvitec.bluetooth.FrameCodec;
import com.ralvitec.bluetooth.HexCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimulatedScale implements Runnable {

    public static final String ACK = "64950102f2";

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Queue<String> pending = new ConcurrentLinkedQueue<>();
    /** The frames the app sent, as lower-case hex. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final StringBuilder buffer = new StringBuilder();
    private volatile boolean linked;
    private volatile boolean running = true;

    public SimulatedScale(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        Thread t = new Thread(this, "simulated-scale");
        t.setDaemon(true);
        t.start();
    }

    /** A baby steps on the scale: the live weight, then the result (weight and two groups of 5 values). */
    public void stepOn(float weight, float[] firstGroup, float[] secondGroup) {
        pending.add(dataFrame(floats(weight)));
        StringBuilder result = new StringBuilder(floats(weight));
        for (float f : firstGroup) {
            result.append(floats(f));
        }
        for (float f : secondGroup) {
            result.append(floats(f));
        }
        pending.add(dataFrame(result.toString()));
    }

    /** The scale reports an error code (e.g. 2202: scale invalid). */
    public void fail(int code) {
        String hex = String.format("%04x", code & 0xffff);
        pending.add(dataFrame(HexCodec.reverseHexBytes(hex)));
    }

    public void stop() {
        running = false;
    }

    public boolean isLinked() {
        return linked;
    }

    @Override
    public void run() {
        try {
            while (running) {
                int n = fromApp.available();
                if (n > 0) {
                    byte[] b = new byte[n];
                    n = fromApp.read(b, 0, n);
                    byte[] read = new byte[n];
                    System.arraycopy(b, 0, read, 0, n);
                    buffer.append(HexCodec.bytesToHex(read));
                    answer();
                } else if (linked && !pending.isEmpty()) {
                    send(pending.poll());
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    private void answer() throws IOException {
        while (buffer.length() >= 6 && buffer.indexOf(FrameCodec.HEADER) == 0) {
            int total = Integer.parseInt(buffer.substring(4, 6), 16) * 2 + 8;
            if (buffer.length() < total) {
                return;
            }
            String frame = buffer.substring(0, total);
            buffer.delete(0, total);
            received.add(frame);
            if (FrameCodec.isChecksumValid(frame) && frame.startsWith(FrameCodec.TYPE_ACK, 6)) {
                send(ACK);
                linked = true;
            }
        }
        if (buffer.length() >= 4 && buffer.indexOf(FrameCodec.HEADER) != 0) {
            buffer.setLength(0);
        }
    }

    private void send(String hex) throws IOException {
        toApp.write(HexCodec.hexToBytes(hex));
        toApp.flush();
    }

    private static String floats(float value) {
        return HexCodec.reverseHexBytes(String.format("%08x", Float.floatToIntBits(value)));
    }

    /** header, length (type + body), type 08, body, XOR checksum */
    public static String dataFrame(String body) {
        String frame = FrameCodec.HEADER + String.format("%02x", body.length() / 2 + 1) + FrameCodec.TYPE_DATA + body;
        return frame + HexCodec.checksum(frame);
    }
}
