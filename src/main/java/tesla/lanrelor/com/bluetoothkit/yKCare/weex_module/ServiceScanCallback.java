/*
 * Receives scan events from BluetoothService and applies the same name filter and address check as
 * the broadcast receiver, adding matches to the shared device list. Unlike the broadcast receiver,
 * it sends found-device reports only once the list holds at least one entry. The
 * connection-related events are left empty here.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.text.TextUtils;

import com.clj.fastble.data.ScanResult;

import tesla.lanrelor.com.bluetoothkit.yKCare.DeviceInfo;

class ServiceScanCallback implements BluetoothService.Callback{
    final BluetoothServiceConnection connection;

    ServiceScanCallback(BluetoothServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onScanning(ScanResult result) {
        String tmpDeviceName = result.getDevice().getName();
                if (!TextUtils.isEmpty(tmpDeviceName)) {
                    tmpDeviceName = tmpDeviceName.toUpperCase();
                    // The device name is upper-cased but sDeviceID is not, so for example
                    // "pc_300snt" matches the default "PC_300SNT" while a lowercase sDeviceID
                    // never matches.
                    if (tmpDeviceName.contains(connection.bluetooth.sDeviceID)) {
                        if (!connection.bluetooth.IsDeviceAlreadyAdd(result.getDevice().getAddress())) {
                            DeviceInfo TmpInfo = new DeviceInfo();
                            TmpInfo.mDeviceName = tmpDeviceName;
                            TmpInfo.mMacAddress = result.getDevice().getAddress();
                            yKCare_BlueTooth.mDeviceList.add(TmpInfo);
                        }
                    }
                }
                if (connection.bluetooth.scan_found_device!=null && yKCare_BlueTooth.mDeviceList.size()>0){
                    connection.bluetooth.scan_found_device.invokeAndKeepAlive(yKCare_BlueTooth.mDeviceList);
                }
    }

    @Override
    public void onScanComplete() {
        if (connection.bluetooth.scan_complete!=null){
                    // invoke, unlike invokeAndKeepAlive, lets Weex release the callback after this
                    // one call.
                    connection.bluetooth.scan_complete.invoke(yKCare_BlueTooth.mDeviceList);
                }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFail() {

    }

    @Override
    public void onDisConnected() {

    }

    @Override
    public void onServicesDiscovered() {

    }
}
