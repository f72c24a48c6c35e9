/*
 * Stand-in for the weight scale SDK's listener interface (com.scale.bluetooth, not served): written from
 * its callers (WeightBleController, BleConnectFragment, BleConnectGuidePresenter). Every call comes on the
 * main thread.
 */
package com.scale.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothListener {

    void onNeedOpenBluetooth();

    void onResetSearch();

    void onBluetoothStateChanged();

    void onDeviceFound(BluetoothDevice device);

    void onSearchEmpty();

    void onDeviceConnected();

    void onConnectFailed();

    void onDeviceLost();

    void onWeighting();

    void onWeightChanged(float weight, List<Float> firstGroup, List<Float> secondGroup);

    void onWeightError(int code);
}
