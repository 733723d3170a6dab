/*
 * Exposes Bluetooth to Weex JavaScript as a module: opening the adapter, watching its state,
 * scanning for devices whose names contain sDeviceID, connecting to one device and receiving its
 * measurements. openBluetoothAdapter must run first. Its permission listener creates the adapter,
 * starts the device manager and binds BluetoothService, whose scan callback, together with the
 * message handler, then feeds results back through the stored JS callbacks. The static fields are
 * shared by every instance of the module, so the device lists, adapter and data callback outlive a
 * single page. closeBluetoothAdapter turns the adapter off, drops the scan results and unbinds the
 * service.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import tesla.lanrelor.com.bluetoothkit.yKCare.DeviceInfo;
import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.ucmed.com.bluetoothkit.yKCare.MachineManger;

public class yKCare_BlueTooth extends WXModule {

    BluetoothService mBluetoothService;
    public static ArrayList<DeviceInfo> pairedDevices;
    /**
     * Created fresh by each startBluetoothDevicesDiscovery call; IsDeviceAlreadyAdd and the scan
     * callbacks need it to be non-null.
     */
    static ArrayList<DeviceInfo> mDeviceList;
    /**
     * Set by the permission listener and called once when the service connects.
     */
    JSCallback scan_open_success;
    final int mDeviceType = MachineManger.DEVICE_4IN1;
    /**
     * Matched as a substring of upper-cased device names; replaced by the "name" parameter of
     * startBluetoothDevicesDiscovery.
     */
    public String sDeviceID = "PC_300SNT";
    public JSCallback scan_found_device;
    public JSCallback scan_complete;
    static BluetoothAdapter mBtAdapter;
    /**
     * Set by createBLEConnection and used by the message handler for status strings, device info
     * and measurements.
     */
    public static JSCallback getdataback;
    IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);

    private ServiceConnection mServiceConnection = new BluetoothServiceConnection(this);
    final BroadcastReceiver mReceiver = new BluetoothFoundReceiver(this);

    @JSMethod(uiThread = false)
    public void openBluetoothAdapter(JSCallback onSuccess,JSCallback onFail) {
        //蓝牙开启之前将显示连接状态的界面显示为关闭按钮;
        if (null == pairedDevices) {
            pairedDevices = new ArrayList<>();
        }

        // GlobalData is initialised with the application context before permissions are requested,
        // because the permission listener uses its machine manager and SOAP wrapper.
        GlobalData.Inst().Init(mWXSDKInstance.getContext().getApplicationContext());

        if (GlobalData.Inst().mSPHelper.getBooleanData("isFirst", true)) {
            // 第一次获取数据，并且将第一次启动的标志设置为false
            GlobalData.Inst().mSPHelper.setBooleanData("isFirst", false);
        }

        // Request code 100 is passed through to PermissionResultListener, which does not check it.
        AndPermission.with(mWXSDKInstance.getContext()).requestCode(100)
                .permission(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(new PermissionResultListener(this, onSuccess, onFail)).start();
    }
    @JSMethod(uiThread = false)
    public void closeBluetoothAdapter(JSCallback onSuccess,JSCallback onFail){
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            // Setting mBtAdapter to null makes getBluetoothAdapterState silent and
            // addpaidedDevides a no-op until the adapter is opened again.
            mBtAdapter.disable();
            mBtAdapter = null;
        }
        // Unregistering a receiver that is not registered throws. The exception is swallowed, so
        // the list is cleared first.
        try {
            mDeviceList.clear();
            mWXSDKInstance.getContext().unregisterReceiver(mReceiver);
        }catch (Exception e){
        }

        // Unbinding does not call onServiceDisconnected, so the service is dropped here.
        if (mBluetoothService != null) {
            mBluetoothService.cancelScan();
            mWXSDKInstance.getContext().unbindService(mServiceConnection);
            mBluetoothService = null;
        }
        if (mStateReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }
        GlobalData.Inst().mMachineManger.Stop(mDeviceType);
        // Success is reported no matter which of the steps above had anything to release; onFail
        // is never called.
        onSuccess.invoke(null);
    }

    @JSMethod(uiThread = false)
    public void getBluetoothAdapterState(JSCallback success){
        // No callback is made when the adapter has not been opened.
        if (mBtAdapter != null) {
            success.invoke(mBtAdapter.getState());
        }
    }

    BroadcastReceiver mStateReceiver;

    @JSMethod(uiThread = false)
    public void onBluetoothAdapterStateChange(final JSCallback stateCallback){
        // Each state broadcast is passed on with invokeAndKeepAlive, so the callback keeps firing;
        // BluetoothAdapter.ERROR is sent if the extra is missing.
        mStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stateCallback.invokeAndKeepAlive(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
            }
        };
        mWXSDKInstance.getContext().registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @JSMethod(uiThread = false)
    public void stopBluetoothDevicesDiscovery(JSCallback onSuccess,JSCallback onFail){
        if (mBluetoothService != null) {
            mBluetoothService.cancelScan();
        }
        // false is reported even when no service was bound to cancel.
        onSuccess.invoke(false);
    }

    @JSMethod(uiThread = false)
    public void startBluetoothDevicesDiscovery(Map params,JSCallback found_device, JSCallback complete) {
        if (params.containsKey("name")){
            sDeviceID = (String) params.get("name");
        }
        scan_found_device = found_device;
        scan_complete = complete;
        // A new list replaces the previous results, so devices seen in an earlier scan are
        // reported again.
        mDeviceList = new ArrayList<>();
        // A scan is requested here only when the service is already bound; otherwise this call
        // only starts binding.
        if (mBluetoothService == null) {
            bindService();
        }else{
            mBluetoothService.scanDevice();
        }
    }

    @JSMethod(uiThread = false)
    public void createBLEConnection(String DeviceId,JSCallback getDataCallback,JSCallback onFail){
        // Android only accepts upper-case MAC addresses in getRemoteDevice, hence the conversion;
        // mBtAdapter must have been set by openBluetoothAdapter.
        BluetoothDevice ConnectDevice = mBtAdapter.getRemoteDevice(DeviceId.toUpperCase());
        GlobalData.Inst().mMachineManger.ConnectDevice(mDeviceType, ConnectDevice,false);
        getdataback = getDataCallback;
    }

    @JSMethod(uiThread = false)
    public void closeBLEConnection(JSCallback onSuccess,JSCallback onFail){
        GlobalData.Inst().mMachineManger.ConnectClosed(mDeviceType);
        GlobalData.Inst().mMachineManger.Stop(mDeviceType);
        GlobalData.Inst().mMachineManger.Destroy();
        onSuccess.invoke(null);
    }

    /**
     * Bind service
     *
     */
    final void bindService() {
        Intent bindIntent = new Intent(mWXSDKInstance.getContext(), BluetoothService.class);
        // BIND_AUTO_CREATE creates the service if needed; BluetoothServiceConnection receives the
        // binder once it is ready.
        mWXSDKInstance.getContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes the bond of every paired device by calling the hidden removeBond method through
     * reflection and logs each returned flag; reflection failures are printed and the loop
     * continues.
     */
    private void unpairdevices(BluetoothAdapter mBtAdapter) {
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            Method m;
            try {
                BluetoothDevice.class.getMethods();
                m = BluetoothDevice.class.getMethod("removeBond");
                Boolean returnValue = (Boolean) m.invoke(device);
                WXLogUtils.d(returnValue.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Handler that receives connection status and measurement messages
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new BluetoothMessageHandler(this);

    /**
     * 判断当前搜索到的设备是否已经搜索到
     */
    final Boolean IsDeviceAlreadyAdd(String Addr) {
        // A linear search with an exact, case-sensitive comparison, so an upper-case address does
        // not match the same address written in lower case.
        Boolean ReturnValue = false;
        for (DeviceInfo TmpInfo : mDeviceList) {
            if (Addr.equals(TmpInfo.mMacAddress)) {
                ReturnValue = true;
                break;
            }
        }
        return ReturnValue;
    }

    /**
     * Receives msg.arg1 of handler message 2 and maps only the disconnected and connected states
     * to strings; connecting and disconnecting states are ignored.
     */
    protected void OnStatusChanged(int iStatus) {
        switch (iStatus) {
            case BluetoothProfile.STATE_DISCONNECTED:
                if (getdataback != null) {
                    getdataback.invokeAndKeepAlive("connection_STATUS_NONE");
                }
                break;
            case BluetoothProfile.STATE_CONNECTED:
                if (getdataback != null) {
                    getdataback.invokeAndKeepAlive("connection_CONNECTED");
                }
                break;
            default:
                break;
        }

    }

    /**
     * A repeated MAC address is ignored, so the first name seen for an address is kept.
     * pairedDevices must have been created by openBluetoothAdapter.
     */
    public void addtopaireddevices(String deviceName, String macAddress) {
        for (DeviceInfo TmpInfo : pairedDevices) {
            // 防止重复添加
            if (TmpInfo.mMacAddress.equals(macAddress)) {
                return;
            }
        }
        DeviceInfo TmpInfo = new DeviceInfo();
        TmpInfo.mDeviceName = deviceName;
        TmpInfo.mMacAddress = macAddress;
        pairedDevices.add(TmpInfo);
    }

    /**
     * Adds every bonded device not yet in mDeviceList, with no sDeviceID filter and its name as
     * returned, which may be null or lower case. mDeviceList must already exist, so this belongs
     * after startBluetoothDevicesDiscovery.
     */
    public void addpaidedDevides(){
        if (mBtAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                if (!IsDeviceAlreadyAdd(device.getAddress())) {
                    DeviceInfo TmpInfo = new DeviceInfo();
                    TmpInfo.mDeviceName = device.getName();
                    TmpInfo.mMacAddress = device.getAddress();
                    mDeviceList.add(TmpInfo);
                }
            }
        }
    }
}
