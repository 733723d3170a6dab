/*
 * Routes calls for two device kinds to their transport and device-handling objects, chosen by the
 * integer device id: 1 selects the low-energy ECG service and its GoMore parser, 2 selects the
 * serial-port service and its four-in-one device class. Every public method matches the id against
 * these two values and does nothing for any other id. Both transports and both device objects are
 * built once in the constructor and live for the manager's lifetime.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.UUID;

import tesla.lanrelor.com.bluetoothkit.yKCare.BluetoothLeService;

public final class MachineManger {

    public static int DEVICE_ECG = 1;
    public static int DEVICE_4IN1 = 2;

    private BluetoothLeService mECGBLEService = null;
    private BluetoothSPPService m4In1SPPService = null;

    public MachineManger() {
        mECGBLEService = new BluetoothLeService(this,DEVICE_ECG);
        m4In1SPPService = new BluetoothSPPService(this,DEVICE_4IN1);

        mECG = new GoMore(mECGBLEService);
        mM4In1 = new HealForcePC300(m4In1SPPService);
    }

    /**
     * The transport and the device object get the same handler, so messages from both reach one
     * target.
     */
    public void Handle(int TargetDevice,Handler handle){
        if(DEVICE_4IN1==TargetDevice){
            m4In1SPPService.SetHandle(handle);
            mM4In1.SetHandle(handle);
        }
        else{
            if(DEVICE_ECG==TargetDevice){
                mECGBLEService.SetHandle(handle);
                mECG.SetHandle(handle);
            }
        }
    }

    /**
     * With a null handler GoMore still parses and uploads but skips its draw and panic-finished
     * messages.
     */
    public void UnHandle(int TargetDevice){
        if(DEVICE_4IN1==TargetDevice){
            m4In1SPPService.SetHandle(null);
            mM4In1.SetHandle(null);
        }
        else{
            if(DEVICE_ECG==TargetDevice){
                mECGBLEService.SetHandle(null);
                mECG.SetHandle(null);
            }
        }
    }

    //the innitialization bluetooth
    public void initBLE(Context con, int TargetDevice){
        if(DEVICE_ECG==TargetDevice)
            mECGBLEService.initialize(con);
    }

    public void BLEServiceDiscovered(int TargetDevice){
        if(DEVICE_ECG==TargetDevice)
            mECG.ServiceDiscovered();
    }

    //receive data
    public void ReceiveData(int TargetDevice, byte[] data, int size){
        if(DEVICE_4IN1==TargetDevice)
            mM4In1.ReceiveData(data,size);
    }

    public void ReceiveDataBLE(UUID resultUUID, int TargetDevice, byte[] data, int size) {
        if (DEVICE_ECG == TargetDevice)
            mECG.ReceiveData(resultUUID,data, size);
    }

    //connect device
    public void ConnectDevice(int TargetDevice,BluetoothDevice btDevice,boolean bSecure){
        //ECG connect bluetooth low energy
        if(DEVICE_ECG==TargetDevice)
            mECGBLEService.connect(btDevice);
            //4In1 connect bluetooth serial port profile
        else{
            if(DEVICE_4IN1==TargetDevice)
                m4In1SPPService.connect(btDevice,bSecure);
        }
    }

    //device connected
    public void Connected(int TargetDevice){
        // For the ECG device this enables uploading and resets the upload start time and record
        // counter before new frames arrive.
        if(DEVICE_ECG==TargetDevice)
            mECG.Connected();
        else{
            if(DEVICE_4IN1==TargetDevice)
                mM4In1.Connected();
        }
    }

    //device connect loss
    public void ConnectClosed(int TargetDevice){
        if(DEVICE_ECG==TargetDevice)
            mECG.ConnectClosed();
        else{
            if(DEVICE_4IN1==TargetDevice)
                mM4In1.ConnectClosed();
        }
    }

    //start service
    public void Start(int TargetDevice){
        if(DEVICE_ECG==TargetDevice)
            mECG.start();
        else
            if(DEVICE_4IN1==TargetDevice)
                mM4In1.start();
    }

    //stop service
    public void Stop(int TargetDevice){
        // The transport stops first, then GoMore.stop, which blocks the caller, polling every 100
        // ms until the pending upload batch is cleared and then waiting 500 ms more.
        if(DEVICE_ECG==TargetDevice) {
            mECGBLEService.stop();
            mECG.stop();
        }
        else{
            if(DEVICE_4IN1==TargetDevice) {
                m4In1SPPService.stop();
                mM4In1.stop();
            }
        }
    }

    /**
     * Stops both transports and both device objects, whichever one is in use.
     */
    public void Destroy(){
        mECGBLEService.stop();
        m4In1SPPService.stop();
        mECG.stop();
        mM4In1.stop();
    }

    private GoMore mECG;
    private HealForcePC300 mM4In1;
}
