/*
 * Runs one RFCOMM link at a time. connect closes any earlier socket and starts a thread that
 * creates and connects the new one, reports it to the handler and MachineManger, then reads in a
 * loop. The current socket lives in mSocket under this object's lock. stop clears it, and each
 * thread's ended check compares its own socket with mSocket, so only the current link reports
 * failure or loss, never one replaced or stopped on purpose.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Serial port (RFCOMM) client for one classic Bluetooth device of type mType. A connection runs on
 * its own thread: it posts message 3 (device_name, device_addr) and message 2 with arg1 = 2 once
 * connected, hands every chunk read to MachineManger.ReceiveData, and on failure or loss posts
 * message 1 with a "toast" text and message 2 with arg1 = 0.
 */
public class BluetoothSPPService {
    /**
     * The standard Serial Port Profile service UUID; the device must offer this service record.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final MachineManger mManger;
    private final int mType;
    private Handler mHandler;
    private BluetoothSocket mSocket;
    /**
     * Set on every connect and read by HealForcePC300 to fill DEVICE_NAME.
     */
    String mDeviceName;

    public BluetoothSPPService(MachineManger manger, int type) {
        mManger = manger;
        mType = type;
    }

    public synchronized void SetHandle(Handler handler) {
        mHandler = handler;
    }

    /**
     * Drops any current link and connects to device; secure picks a bonded (authenticated) socket.
     */
    public synchronized void connect(final BluetoothDevice device, final boolean secure) {
        // Stopping first clears mSocket, so the old thread's ended check fails and that thread
        // ends silently once its read is broken.
        stop();
        mDeviceName = device.getName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    // The socket is published before the blocking connect so that stop can close
                    // it and abort a connect still in progress.
                    synchronized (BluetoothSPPService.this) {
                        mSocket = socket;
                    }
                    socket.connect();
                } catch (IOException e) {
                    // Failure is posted only if this socket is still current. If creation itself
                    // failed, socket is null and matches only when no newer connect has set
                    // mSocket.
                    if (ended(socket)) post("蓝牙设备链接失败");
                    return;
                }
                // The handler is read under the lock because SetHandle may swap it from another
                // thread.
                synchronized (BluetoothSPPService.this) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(3);
                        Bundle bundle = new Bundle();
                        bundle.putString("device_name", device.getName());
                        bundle.putString("device_addr", device.getAddress());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        // arg1 is STATE_CONNECTED, whose value is 2.
                        mHandler.obtainMessage(2, BluetoothProfile.STATE_CONNECTED, -1).sendToTarget();
                    }
                }
                // Called outside the lock, after the handler has been told.
                mManger.Connected(mType);
                // The same 1 KB buffer is reused for every read, so ReceiveData must consume the
                // first size bytes before it returns.
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    while (true) {
                        int size = in.read(buffer);
                        // End of stream is routed into the same path as a read error.
                        if (size < 0) throw new IOException("end of stream");
                        mManger.ReceiveData(mType, buffer, size);
                    }
                } catch (IOException e) {
                    // A read broken by stop or by a newer connect finds mSocket changed and ends
                    // silently. Otherwise the link is closed here, the loss is posted, and then
                    // ConnectClosed runs.
                    if (ended(socket)) {
                        post("蓝牙设备链接已断开");
                        mManger.ConnectClosed(mType);
                    }
                }
            }
        }).start();
    }

    /**
     * Closes the socket; a link ended here is not reported as lost.
     */
    public synchronized void stop() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Setting mSocket to null is what tells ended that the link was closed on purpose.
            mSocket = null;
        }
    }

    // True when socket is still the current link (or none was made yet), which then ends here.
    private synchronized boolean ended(BluetoothSocket socket) {
        if (socket != mSocket) return false;
        // Calling stop here is fine: Java locks are reentrant and this thread already holds the
        // lock.
        stop();
        return true;
    }

    private synchronized void post(String toast) {
        if (mHandler == null) return;
        Message msg = mHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("toast", toast);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // arg1 is STATE_DISCONNECTED, whose value is 0, sent after the toast message.
        mHandler.obtainMessage(2, BluetoothProfile.STATE_DISCONNECTED, -1).sendToTarget();
    }
}
