/*
 * Clients bind to the service, get it through BluetoothBinder, set a Callback and call scanDevice.
 * mScanner also serves as the "scan running" flag, so only one scan runs at a time. The
 * main-looper timeout and cancelScan share one exit path, which stops the platform scan, clears
 * the flag and reports completion. Of the Callback methods, only onStartScan, onScanning and
 * onScanComplete are called here.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.clj.fastble.data.ScanResult;

/**
 * Bound service that runs a BLE scan for the module. Each device seen goes to the Callback's
 * onScanning; the scan ends after SCAN_TIMEOUT ms or on cancelScan, with onScanComplete.
 */
public class BluetoothService extends Service {

    /**
     * Milliseconds: 10 seconds.
     */
    static final long SCAN_TIMEOUT = 10000;

    public interface Callback {
        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onConnecting();

        void onConnectFail();

        void onDisConnected();

        void onServicesDiscovered();
    }

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Main looper, so the timeout runs cancelScan on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private BluetoothLeScanner mScanner;

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // Only the device goes into the fastble ScanResult. The platform reports every
            // advertisement it sees, so the same device can reach onScanning many times.
            if (mCallback != null) mCallback.onScanning(new ScanResult(result.getDevice()));
        }
    };

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder.
        return mBinder;
    }

    public void setScanCallback(Callback callback) {
        // Null detaches the callback; every call site checks for null.
        mCallback = callback;
    }

    public void scanDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns silently, with no callback, when a scan is already running, when the device has
        // no Bluetooth adapter, or when the LE scanner is unavailable, for example because
        // Bluetooth is off.
        if (mScanner != null || adapter == null || adapter.getBluetoothLeScanner() == null) return;
        mScanner = adapter.getBluetoothLeScanner();
        if (mCallback != null) mCallback.onStartScan();
        mScanner.startScan(mLeScanCallback);
        // Posted after startScan, so a scan started at t=0 ends by itself at t=10 s unless it is
        // cancelled first.
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
    }

    public void cancelScan() {
        // With no scan running nothing is stopped and onScanComplete is not called, so a second
        // cancel does nothing.
        if (mScanner == null) return;
        // Without this, a pending timeout from this scan could end a scan started later.
        mHandler.removeCallbacks(mScanTimeout);
        mScanner.stopScan(mLeScanCallback);
        // Cleared before the callback, so onScanComplete can start a new scan right away.
        mScanner = null;
        if (mCallback != null) mCallback.onScanComplete();
    }
}
