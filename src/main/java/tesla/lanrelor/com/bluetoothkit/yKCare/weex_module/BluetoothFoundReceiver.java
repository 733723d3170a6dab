/*
 * Collects matching devices from classic Bluetooth discovery broadcasts into the module's shared
 * device list and reports that list to the scan callbacks. Each ACTION_FOUND adds a device whose
 * upper-cased name contains sDeviceID and whose address is not yet listed, then sends the whole
 * list. ACTION_DISCOVERY_FINISHED sends the final list once and unregisters the module's receiver.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tesla.lanrelor.com.bluetoothkit.yKCare.DeviceInfo;

class BluetoothFoundReceiver extends BroadcastReceiver {
    final yKCare_BlueTooth bluetooth;

    BluetoothFoundReceiver(yKCare_BlueTooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 从intent中获取蓝牙设备对象
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String tmpDeviceName = device.getName();
            // Unnamed devices are never added, but the list is still reported below.
            if (!TextUtils.isEmpty(tmpDeviceName)) {
                tmpDeviceName = tmpDeviceName.toUpperCase();
                // Only the name is upper-cased, so sDeviceID matches only when it holds no
                // lowercase letters; for example "pc_300snt-01" becomes "PC_300SNT-01", which
                // contains the default "PC_300SNT".
                if (tmpDeviceName.contains(bluetooth.sDeviceID)) {
                    if (!bluetooth.IsDeviceAlreadyAdd(device.getAddress())) {
                        DeviceInfo TmpInfo = new DeviceInfo();
                        TmpInfo.mDeviceName = tmpDeviceName;
                        TmpInfo.mMacAddress = device.getAddress();
                        yKCare_BlueTooth.mDeviceList.add(TmpInfo);
                    }
                }
            }
            if (bluetooth.scan_found_device != null){
                bluetooth.scan_found_device.invokeAndKeepAlive(yKCare_BlueTooth.mDeviceList);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (bluetooth.scan_complete != null) {
                bluetooth.scan_complete.invoke(yKCare_BlueTooth.mDeviceList);
            }

            bluetooth.mWXSDKInstance.getContext().unregisterReceiver(bluetooth.mReceiver);
        }
    }
}
