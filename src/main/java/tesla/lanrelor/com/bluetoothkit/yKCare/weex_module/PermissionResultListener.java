/*
 * Handles the result of the Bluetooth and location permission request made by
 * openBluetoothAdapter. On grant it makes sure the adapter exists and is switched on, and starts
 * the device manager with the module's handler so measurement and status messages reach it. It
 * then reports success either at once or, when the service is not yet bound, from
 * onServiceConnected after binding. On denial the failure callback receives the denied
 * permissions.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.NonNull;

import com.taobao.weex.bridge.JSCallback;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;

class PermissionResultListener implements PermissionListener {
    final yKCare_BlueTooth bluetooth;
    final JSCallback success;
    final JSCallback failure;

    PermissionResultListener(yKCare_BlueTooth bluetooth, JSCallback success, JSCallback failure) {
        this.bluetooth = bluetooth;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Successfully.
        //初始化蓝牙适配器;
        if (yKCare_BlueTooth.mBtAdapter == null){
            yKCare_BlueTooth.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (yKCare_BlueTooth.mBtAdapter != null && !yKCare_BlueTooth.mBtAdapter.isEnabled()) {
            //蓝牙模块未启动，打开蓝牙;
            yKCare_BlueTooth.mBtAdapter.enable();
        }
        GlobalData.Inst().mMachineManger.Start(bluetooth.mDeviceType);
        GlobalData.Inst().mMachineManger.Handle(bluetooth.mDeviceType,bluetooth.mHandler);
        GlobalData.Inst().mSoapWrapper.SetHandle(bluetooth.mHandler);
        bluetooth.scan_open_success = success;
        if (bluetooth.mBluetoothService==null){
            bluetooth.bindService();
        }else{
            success.invoke(yKCare_BlueTooth.mBtAdapter.isEnabled());
        }
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // Failure.
        failure.invoke(deniedPermissions);
    }
}
