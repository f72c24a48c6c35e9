/*
 * Wraps the scale's Bluetooth data manager and sits between it and one outer listener. It
 * registers itself as the base manager's listener and forwards each callback onward, keeping only
 * found devices whose name contains a fixed prefix. Scan, connect and weigh each get a timeout
 * runnable posted on the shared main handler. Each of these runnables is cancelled on the matching
 * success, failure or teardown callback. The weighing and connected flags are set from the same
 * callbacks, and callers read them to decide what the user may do next.
 */
package com.ralvitec.assess.general.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.service.schedulers.TaskScheduler;
import com.ralvitec.bluetooth.BluetoothDataManager;
import com.scale.bluetooth.BluetoothListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeightBleController extends BluetoothDataManager implements BluetoothListener {

    /**
     * Reported by the weight timeout, so a listener can tell a timed-out weighing from codes the
     * scale sends.
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     * Not raised in this class; callers pass it when they abort a weighing after the scale has
     * returned data.
     */
    public static final int ERROR_ABORTED = -2;

    private static final String DEVICE_NAME_PREFIX = "SHHC";

    /**
     * 12 s, 15 s and 100 s expressed in milliseconds for Handler.postDelayed, e.g. 12 s becomes
     * 12000 ms.
     */
    private static final long SCAN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(12);
    private static final long CONNECT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);
    private static final long WEIGHT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(100);
    private BluetoothListener listener;

    /**
     * A scan that runs out only stops scanning; no listener callback is made, so the caller gets
     * no notice of it.
     */
    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            disable();
        }
    };

    /**
     * Goes through onConnectFailed so a timed-out connect gets the same flag reset and listener
     * notice as a real failure.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            disconnect();
            onConnectFailed();
        }
    };

    /**
     * Routed through onWeightError so that the timer cancel, the flag reset and the notice match a
     * scale-reported error.
     */
    private final Runnable weightTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onWeightError(WeightBleController.ERROR_UNKNOWN);
        }
    };

    private boolean weighing = false;

    private boolean connected = false;

    /**
     * The base manager always receives this object, even when the outer listener is null;
     * callbacks then still arrive here and are dropped by the null checks.
     */
    @Override
    public void setListener(BluetoothListener listener) {
        this.listener = listener;
        super.setListener(this);
    }

    @Override
    public void connect(BluetoothDevice device) {
        // Cancelling before posting means repeated connect calls leave a single pending 15 s
        // timer, not several.
        cancelConnectTimeout();

        startConnectTimeout();

        super.connect(device);
    }

    @Override
    public void disconnect() {
        cancelConnectTimeout();

        super.disconnect();
    }

    @Override
    public void enable() {
        // Calling disable first stops any earlier scan and its timer, so each enable starts a
        // fresh 12 s window.
        disable();

        startScanTimeout();

        super.enable();
    }

    @Override
    public void release() {
        // listener 置空
        this.listener = null;

        // Cancelling all three timers keeps a delayed runnable from firing on a released manager.
        cancelScanTimeout();

        cancelConnectTimeout();

        cancelWeightTimeout();

        disable();

        super.release();
    }

    @Override
    public void disable() {
        // 取消定时
        cancelScanTimeout();

        super.disable();
    }

    @Override
    public void onNeedOpenBluetooth() {
        Logger.error(this, "system bluetooth unable");
        if (listener != null) {
            listener.onNeedOpenBluetooth();
        }
    }

    @Override
    public void onResetSearch() {
        Logger.info(this, "bluetooth opened");
        if (listener != null) {
            listener.onResetSearch();
        }
    }

    @Override
    public void onBluetoothStateChanged() {
        Logger.info(this, "bluetooth closed");

        // The flags are reset before disable and disconnect run, so isWeighing and isConnected are
        // already false when the listener is told.
        cancelWeightTimeout();
        weighing = false;
        connected = false;

        disable();
        disconnect();

        if (listener != null) {
            listener.onBluetoothStateChanged();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        Logger.debug(this, "bluetooth device found, " + device.getName() + " : " + device.getAddress());

        // getName can be null for unnamed devices, so that case is checked first. A device is
        // forwarded when the prefix appears anywhere in its name, not only at the start.
        if (device.getName() != null && device.getName().contains(DEVICE_NAME_PREFIX)) {
            if (listener != null) {
                listener.onDeviceFound(device);
            }
        }
    }

    @Override
    public void onSearchEmpty() {
        Logger.debug(this, "bluetooth scan finished");

        // 回调上层之前 取消定时
        cancelScanTimeout();

        if (listener != null) {
            listener.onSearchEmpty();
        }
    }

    @Override
    public void onDeviceConnected() {
        Logger.debug(this, "bluetooth device connect success");
        // 回调上层之前 取消定时
        cancelConnectTimeout();

        connected = true;

        if (listener != null) {
            listener.onDeviceConnected();
        }
    }

    @Override
    public void onConnectFailed() {
        Logger.error(this, "bluetooth device connect failed");
        // 回调上层之前 取消定时
        cancelConnectTimeout();

        weighing = false;
        connected = false;

        if (listener != null) {
            listener.onConnectFailed();
        }
    }

    @Override
    public void onDeviceLost() {
        Logger.error(this, "bluetooth device connection lost");
        // 回调上层之前 取消定时
        cancelConnectTimeout();

        cancelWeightTimeout();

        boolean wasConnected = connected;
        weighing = false;
        connected = false;

        if (listener != null) {
            listener.onDeviceLost();
        }
    }

    @Override
    public void onWeighting() {
        Logger.debug(this, "weight started");

        // 重新开启称重超时定时器
        cancelWeightTimeout();

        startWeightTimeout();

        weighing = true;

        if (listener != null) {
            listener.onWeighting();
        }
    }

    @Override
    public void onWeightChanged(float weight, List<Float> firstGroup, List<Float> secondGroup) {
        Logger.debug(this, "weight finished, data is " + weight);

        // 关闭超时定时器
        cancelWeightTimeout();

        weighing = false;

        if (listener != null) {
            listener.onWeightChanged(weight, firstGroup, secondGroup);
        }
    }

    @Override
    public void onWeightError(int error) {
        Logger.error(this, "weight failed, error code is " + error);

        // 关闭超时定时器
        cancelWeightTimeout();

        weighing = false;

        // Only this error code also drops the connection; for any other code the device stays
        // connected.
        if (error == 2202) {
            disconnect();
        }

        if (listener != null) {
            listener.onWeightError(error);
        }
    }

    private void startScanTimeout() {
        // All timers share the main handler. removeCallbacks drops every pending post of that
        // runnable, so a cancel is harmless when nothing is queued.
        TaskScheduler.getInstance().getMainHandler().postDelayed(scanTimeoutTask, SCAN_TIMEOUT_MILLIS);
    }

    private void cancelScanTimeout() {
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(scanTimeoutTask);
    }

    private void startConnectTimeout() {
        TaskScheduler.getInstance().getMainHandler().postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MILLIS);
    }

    private void cancelConnectTimeout() {
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(connectTimeoutTask);
    }

    private void startWeightTimeout() {
        TaskScheduler.getInstance().getMainHandler().postDelayed(weightTimeoutTask, WEIGHT_TIMEOUT_MILLIS);
    }

    private void cancelWeightTimeout() {
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(weightTimeoutTask);
    }

    /**
     * True from onWeighting until a result, an error, a lost device or a Bluetooth state change
     * clears it.
     */
    public boolean isWeighing() {
        return weighing;
    }

    public boolean isConnected() {
        return connected;
    }
}
