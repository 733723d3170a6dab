/*
 * Turns messages posted to the module's handler into calls on the JavaScript callback held in
 * yKCare_BlueTooth.getdataback. The message code picks the case: 3 carries the connected device's
 * name and address, 2 a connection state for OnStatusChanged, 1 a toast text that marks a lost or
 * failed link, and 11 to 14 a measurement object that is forwarded unchanged. Every call uses
 * invokeAndKeepAlive, so the same callback keeps receiving later messages.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

class BluetoothMessageHandler extends Handler {
    final yKCare_BlueTooth bluetooth;

    BluetoothMessageHandler(yKCare_BlueTooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                //获取当前已连接的蓝牙设备的名称和地址;
                String ConnectBTName = msg.getData().getString("device_name");
                String ConnectBTAddr = msg.getData().getString("device_addr");
                // The "type" entry sets this payload apart from the plain strings and measurement
                // objects sent on the same callback.
                Map mapString = new HashMap();
                mapString.put("type","MESSAGE_DEVICE_INFO");
                mapString.put("ConnectBTName",ConnectBTName);
                mapString.put("ConnectBTAddr",ConnectBTAddr);
                // The device is recorded in pairedDevices before JavaScript is told; unlike the
                // other cases, this call expects getdataback to be already set by
                // createBLEConnection.
                bluetooth.addtopaireddevices(ConnectBTName, ConnectBTAddr);
                yKCare_BlueTooth.getdataback.invokeAndKeepAlive(mapString);
                break;
            case 2:
                bluetooth.OnStatusChanged(msg.arg1);
                break;
            case 1:
                // The two toast texts are compared exactly, and any other toast is ignored.
                // getString returns null when the bundle has no "toast" entry, so senders of code
                // 1 must include it.
                if (msg.getData().getString("toast").equals("蓝牙设备链接已断开")){
                    //蓝牙设备链接已断开;
                    if (yKCare_BlueTooth.getdataback != null){
                        yKCare_BlueTooth.getdataback.invokeAndKeepAlive("connectionLost");
                    }
                }else if (msg.getData().getString("toast").equals("蓝牙设备链接失败")){
                    //蓝牙设备链接失败;
                    if (yKCare_BlueTooth.getdataback != null){
                        yKCare_BlueTooth.getdataback.invokeAndKeepAlive("connectionFailed");
                    }
                }
                break;
            case 11:
                TelemonitorBphTb BphTb = (TelemonitorBphTb) msg.obj;
                //上传血压数据
                if (yKCare_BlueTooth.getdataback != null){
                    yKCare_BlueTooth.getdataback.invokeAndKeepAlive(BphTb);
                }
                break;
            case 12:
                TelemonitorSpo2Tb Spo2Tb = (TelemonitorSpo2Tb) msg.obj;
                //上传血氧数据
                if (yKCare_BlueTooth.getdataback != null){
                    yKCare_BlueTooth.getdataback.invokeAndKeepAlive(Spo2Tb);
                }
                break;
            case 13:
                TelemonitorTemperatureTb TemperatureTb = (TelemonitorTemperatureTb) msg.obj;
                //上传温度数据
                if (yKCare_BlueTooth.getdataback != null){
                    yKCare_BlueTooth.getdataback.invokeAndKeepAlive(TemperatureTb);
                }
                break;
            case 14:
                TelemonitorSugarTb SugarTb = (TelemonitorSugarTb) msg.obj;
                //上传血糖数据
                if (yKCare_BlueTooth.getdataback != null){
                    yKCare_BlueTooth.getdataback.invokeAndKeepAlive(SugarTb);
                }
                break;
            default:
                break;
        }
    }
}
