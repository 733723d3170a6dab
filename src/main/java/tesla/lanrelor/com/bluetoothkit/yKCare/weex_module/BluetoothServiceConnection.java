/*
 * Links the bound BluetoothService to the module: on connection it stores the service, installs a
 * ServiceScanCallback for scan results, and tells scan_open_success whether the adapter is on; on
 * disconnection it clears the reference so the next open or discovery rebinds.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BluetoothServiceConnection implements ServiceConnection{
    final yKCare_BlueTooth bluetooth;

    BluetoothServiceConnection(yKCare_BlueTooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bluetooth.mBluetoothService = ((BluetoothService.BluetoothBinder) service).getService();
        bluetooth.mBluetoothService.setScanCallback(new ServiceScanCallback(this));
        if (bluetooth.scan_open_success != null) {
            bluetooth.scan_open_success.invoke(yKCare_BlueTooth.mBtAdapter.isEnabled());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bluetooth.mBluetoothService = null;
    }
}
