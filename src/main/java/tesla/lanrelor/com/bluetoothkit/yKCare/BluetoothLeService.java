/*
 * Manages one BLE GATT connection on behalf of a MachineManger, which it identifies by mType. It
 * connects to a device, forwards connection changes, discovered services and received
 * characteristic values to the manager, and reports status to an optional Handler. Reads, writes
 * and notification descriptor writes are made blocking: each clears mbAnswered, sends the request
 * and waits on waitObj until a GATT callback, a disconnect or stop sets the flag and notifies.
 * Once the link is first reported up, a watchdog thread checks every 40 seconds and reconnects if
 * the status is disconnected, until disconnect or stop cancels it. initialize must succeed before
 * connect, and connect must succeed before any request.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import tesla.ucmed.com.bluetoothkit.yKCare.MachineManger;

public class BluetoothLeService {
    final static String TAG = BluetoothLeService.class.getSimpleName();
    private Context mContext;
    /**
     * Passed as the type argument on every MachineManger call.
     */
    int mType;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connect and cleared only by stop; disconnect keeps it, so a later connect to the same
     * address can reuse it.
     */
    BluetoothGatt mBluetoothGatt;
    /**
     * A BluetoothProfile state: disconnected, connecting once a connect is requested, or
     * connected, as set by connect, setStatus and the GATT callback.
     */
    private int mStatus;
	MachineManger mManger;
    /**
     * The device from the last call that opened a new GATT; the watchdog is built with it and
     * reconnects to it.
     */
    private BluetoothDevice mConnectedBTDevice;
    /**
     * Created only when null on a transition to connected, and reset to null by disconnect or
     * stop.
     */
    private BLEWatchDogThread mWatchDogThread;
    /**
     * Monitor shared by every blocking request and by the callbacks that release it.
     */
    Object waitObj;
    /**
     * Set by the read, write and descriptor callbacks, by a disconnect and by stop, so a callback that
     * comes before the wait is not lost.
     */
    volatile boolean mbAnswered;

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Only newState decides what happens; the status argument is not checked.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        	if (newState == BluetoothProfile.STATE_CONNECTED) {
        		if (mHandler != null) {
        	    	Message msg = mHandler.obtainMessage(3);
        	        Bundle bundle = new Bundle();
        	        bundle.putString("device_name", mDeviceName);
        	        bundle.putString("device_addr", mDeviceAddr);
        	        msg.setData(bundle);
        	        mHandler.sendMessage(msg);
        		}
        		// setStatus also sends message 2 to the Handler and starts the watchdog if none is
        		// running.
        		setStatus(BluetoothProfile.STATE_CONNECTED);
        		
        		mManger.Connected(mType);
                Log.w(TAG, "Device Connected");
                // Attempts to discover services after successful connection.
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        		// The watchdog is left running here, so it reconnects at its next 40-second check.
        		setStatus(BluetoothProfile.STATE_DISCONNECTED);
                // A request in flight gets no answer once the link is down, so its waiter is released.
                synchronized(waitObj) {
                    mbAnswered = true;
                    waitObj.notifyAll();
                }
        		mManger.ConnectClosed(mType);
                Log.w(TAG, "Device Disconnected");
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only success reaches the manager; on failure the status is logged and nothing
            // retries discovery.
            if (status == BluetoothGatt.GATT_SUCCESS) {

            	mManger.BLEServiceDiscovered(mType);
            } else {
        	Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }
        
        // Notifications do not touch waitObj, so they never release a pending request; null or
        // empty values are dropped.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
                byte [] result = characteristic.getValue();
                if(result != null && result.length > 0) {
                    mManger.ReceiveDataBLE(characteristic.getUuid(), mType, result, result.length);
                }
        }
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
            // The waiter is released before the value is handed on and whatever the status, so a
            // failed read also unblocks the caller.
            synchronized(waitObj) {
                mbAnswered = true;
                waitObj.notify();
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte [] result = characteristic.getValue();
                if(result != null && result.length > 0) {
                    // Read results go through the same ReceiveDataBLE path as notifications, keyed
                    // by the characteristic's UUID.
                    mManger.ReceiveDataBLE(characteristic.getUuid(), mType, result, result.length);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
            // Released on any status; the writer is not told whether the write succeeded, which is
            // only logged.
            synchronized(waitObj) {
                mbAnswered = true;
                waitObj.notify();
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onCharacteristicWrite successed");
            }
        }
        
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor,
                int status) {
            // Releases the waiter in setCharacteristicNotification, again whatever the status.
            synchronized(waitObj) {
                mbAnswered = true;
                waitObj.notify();
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onDescriptorWrite successed");
            }
        }
        
    };

    /**
     * Only records the manager and type; no Bluetooth object is touched until initialize.
     */
    public BluetoothLeService(MachineManger _manger, int type) {
    	mManger = _manger;
    	mType = type;
        mBluetoothManager = null;
        mBluetoothAdapter = null;
        mBluetoothGatt = null;
        mStatus = BluetoothProfile.STATE_DISCONNECTED;
        waitObj = new Object();
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize(Context context) {
        // The manager and adapter are looked up once each and kept. The method returns false when
        // either is unavailable, and a later call retries only the missing one.
        mContext = context;
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                return false;
            }
        }
        // A disabled adapter is asked to enable, but true is returned without waiting for it to
        // come on.
        if (!mBluetoothAdapter.isEnabled()) {
        	mBluetoothAdapter.enable();
        }
        return true;
    }
    
    /**
     * Set by connect and sent in message 3 under the keys device_name and device_addr.
     */
    String mDeviceName;
    String mDeviceAddr;
    /**
     * Gets what 3 with the device bundle on connect, and what 2 with the status in arg1 on each
     * status change.
     */
    Handler mHandler;
    
	/**
	 * A Handler attached after the link is up is brought up to date at once, with the same two
	 * messages in the same order as a fresh connection sends.
	 */
	public synchronized void SetHandle(Handler handler) {
		mHandler = handler;
		if (mHandler != null && mStatus == BluetoothProfile.STATE_CONNECTED) {
			Message msg = mHandler.obtainMessage(3);
	        Bundle bundle = new Bundle();
	        bundle.putString("device_name", mDeviceName);
	        bundle.putString("device_addr", mDeviceAddr);
	        msg.setData(bundle);
	        mHandler.sendMessage(msg);
	        mHandler.obtainMessage(2, mStatus, -1).sendToTarget();
		}
	}
    
	/**
	 * Synchronized with SetHandle, so a status change and a Handler swap do not interleave.
	 */
	final synchronized void setStatus(int state) {
		mStatus = state;
		if (mHandler != null) {
			mHandler.obtainMessage(2, state, -1).sendToTarget();
		}
		if (mStatus == BluetoothProfile.STATE_CONNECTED) {
	        if (mWatchDogThread == null) {
	        	mWatchDogThread = new BLEWatchDogThread(this, mConnectedBTDevice);
	        	mWatchDogThread.start();
	        }
		}
	}
	
    /**
     * Reuses the existing GATT when the address matches the last one; otherwise it opens a new
     * GATT. Status becomes connecting in both cases, and only the callback sets connected. Returns
     * false with no adapter or device, or when reconnecting the existing GATT fails.
     */
    public boolean connect(BluetoothDevice dev) {
        if (mBluetoothAdapter == null || dev == null)
            return false;
        
        String deviceAddr = dev.getAddress();
        
        if (mDeviceAddr != null && deviceAddr.equals(mDeviceAddr)
                && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
            	mDeviceAddr = deviceAddr;
            	mDeviceName = dev.getName();
                mStatus = BluetoothProfile.STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        
        // autoConnect false asks for a direct connection attempt; events arrive on mGattCallback.
        mBluetoothGatt = dev.connectGatt(mContext, false, mGattCallback);
       	mDeviceAddr = deviceAddr;
       	mDeviceName = dev.getName();
        mConnectedBTDevice = dev;
       	mStatus = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Cancels the watchdog first, so it does not reconnect the link being dropped. Sets the status
     * field directly without a Handler message; the disconnect callback sends that later through
     * setStatus. The GATT is kept for reuse by connect.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        if (mWatchDogThread != null) {
    		mWatchDogThread.cancel();
    		mWatchDogThread = null;
        }
        mBluetoothGatt.disconnect();
        mStatus = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Unlike disconnect, this closes and forgets the GATT, so the next connect always opens a new
     * one; mStatus is left as it was.
     */
    public void stop() {
    	if (mBluetoothGatt != null) {
            if (mWatchDogThread != null) {
        		mWatchDogThread.cancel();
        		mWatchDogThread = null;
            }
    		mBluetoothGatt.close();
    		mBluetoothGatt = null;
            // A closed connection sends no more callbacks, so a request still waiting is released.
            synchronized(waitObj) {
                mbAnswered = true;
                waitObj.notifyAll();
            }
    	}
    }

    /**
     * Returns at once unless connected. Values read come back through
     * MachineManger.ReceiveDataBLE, not as a return value.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null || mStatus != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        mbAnswered = false;
        boolean sent = mBluetoothGatt.readCharacteristic(characteristic);
        try {
            synchronized(waitObj) {
                // Blocks until onCharacteristicRead, onCharacteristicWrite or onDescriptorWrite
                // answers, or the link drops. All three share waitObj, so any of them releases any
                // waiter. A request that was not sent gets no answer and is not waited for.
                while (sent && !mbAnswered) waitObj.wait();
            }
        }catch(InterruptedException e) {
            // An interrupt ends the wait early; the stack trace is printed and the method returns
            // while the request may still be pending.
            e.printStackTrace();
        }
    }

    /**
     * The value is set on the characteristic object before sending; the wait works as in
     * readCharacteristic, and nothing reports success.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte [] value) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null || mStatus != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        characteristic.setValue(value);
        mbAnswered = false;
        boolean sent = mBluetoothGatt.writeCharacteristic(characteristic);
        try {
            synchronized(waitObj) {
                while (sent && !mbAnswered) waitObj.wait();
            }
        }catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null
        		|| characteristic == null || mStatus != BluetoothProfile.STATE_CONNECTED) {
            return;
        }

        // Local notification delivery is switched first. For enable, the device is also told by
        // writing the client configuration descriptor, which is waited for like a write; disabling
        // writes no descriptor.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        if(enabled) {
            // descriptor 可能为 NULL
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GlobalData.CLIENT_CHARACTERISTIC_CONFIG);
            // Without that descriptor, only the local setting changes and nothing is waited for.
            if (descriptor != null)
            {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mbAnswered = false;
                boolean sent = mBluetoothGatt.writeDescriptor(descriptor);
                try {
                    synchronized(waitObj) {
                        while (sent && !mbAnswered) waitObj.wait();
                    }
                }catch(InterruptedException e) {
                    e.printStackTrace();
                }          
            }
    }
    }

    /**
     * Null before the first connect and after stop.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }
    
    /**
     * Keeps its own service reference and device, but reads the outer instance's mStatus directly.
     */
    private class BLEWatchDogThread extends Thread {
    	/**
    	 * Cleared by cancel from another thread; the loop rechecks it only between 40-second
    	 * sleeps, so the thread can run up to 40 seconds after cancel.
    	 */
    	private boolean mbWatching;
    	private BluetoothLeService mBLEService;
    	private BluetoothDevice mBTDevice;
    	public BLEWatchDogThread(
    			BluetoothLeService bleService,
    			BluetoothDevice dev) {
    		Log.i(TAG, "create BLEWatchDogThread");
    		mbWatching = true;
    		mBLEService = bleService;
    		mBTDevice = dev;
    	}
    	public void run() {
    		Log.i(TAG, "BEGIN BLEWatchDogThread");
    		while(mbWatching) {
				try {
					// Only a disconnected status triggers connect. Because connect sets the status
					// to connecting, later checks skip reconnecting until a callback reports
					// disconnected again.
					if (mStatus == BluetoothProfile.STATE_DISCONNECTED) {
						mBLEService.connect(mBTDevice);
					}
					// For example, a link lost just after a check is retried about 40 seconds
					// later.
					Thread.sleep(40000);
				} catch (Exception e) {
					Log.e(TAG, "BLEWatchDogThread Exception:", e);
				} 
			}
			Log.i(TAG, "END BLEWatchDogThread");
    	}
    	public void cancel() {
    		mbWatching = false;
    	}
    }
}
