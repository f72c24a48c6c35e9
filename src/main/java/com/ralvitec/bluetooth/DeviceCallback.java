/*
 * Receives events from a Bluetooth device session: scanning, connection state, parsed measurement
 * data (a bmi value plus float lists), progress, errors and timeouts.
 */
package com.ralvitec.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 设备操作回调
 *
 */
public interface DeviceCallback {
    void onSearchStarted();

    void onDeviceFound(BluetoothDevice device);

    void onSearchStopped();

    void onConnected();

    void onReady();

    void onDisconnected();

    void onDataReceived(float bmi, List<Float> bfs, List<Float> weights);

    void onError();

    void onTimeout();

    void onProgress(int current);

    void onFinished();
}
