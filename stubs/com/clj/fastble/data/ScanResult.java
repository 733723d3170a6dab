// Stand-in for FastBle's com.clj.fastble.data.ScanResult (FastBle is not served): one device found
// by a BLE scan, as BluetoothService hands it to its Callback.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class ScanResult {
    private final BluetoothDevice mDevice;

    public ScanResult(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
