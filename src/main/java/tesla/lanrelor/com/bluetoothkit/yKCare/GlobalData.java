/*
 * Process-wide singleton, built when the class loads and reached through Inst(); the rest of the
 * module reads and writes its public fields directly. mMachineManger, mSPHelper, mSQLService and
 * mSoapWrapper stay null until Init(Context) has run, so Init must come first. Init reads the
 * server address from the settings, so a value stored under SERVICE_ADDR overrides the built-in
 * default.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tesla.lanrelor.com.bluetoothkit.yKCare.soap.DictCommon;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.SoapWrapper;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.UserInfo;
import tesla.lanrelor.com.bluetoothkit.yKCare.utils.SPHelper;
import tesla.lanrelor.com.bluetoothkit.yKCare.utils.SQLService;
import tesla.ucmed.com.bluetoothkit.yKCare.MachineManger;

/**
 * The module's shared state: the device manager, the SOAP client with its upload queue, the ECG
 * cache, the settings store, the signed-in user and the ECG/panic flags.
 */
public final class GlobalData {

    /**
     * These, like CLIENT_CHARACTERISTIC_CONFIG, are standard Bluetooth SIG 16-bit numbers (0x180F,
     * 0x2A19, 0x180D, 0x2A37) written out on the Bluetooth base UUID.
     */
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERYLEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID HEARTRATE_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HRMEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    // The ECG chip's own characteristics in the heart-rate service, in the vendor range.
    public static final UUID BTCOMMAND_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID ECGDISPLAY_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Standard descriptor 0x2902, which a client writes to turn on notifications for a
     * characteristic such as the heart-rate measurement.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Settings key of the server address ("host:port") the SOAP client talks to. */
    public static final String SERVICE_ADDR = "ServiceAddr";

    private static final GlobalData sInstance = new GlobalData();

    /**
     * Compared by reference in Init to skip rebuilding for the same context.
     */
    private Context mContext;

    public MachineManger mMachineManger;
    public SPHelper mSPHelper;
    public SoapWrapper mSoapWrapper;
    public SQLService mSQLService;
    public UserInfo mUserInfo = new UserInfo();
    public Map<String, DictCommon> mSexMap = new HashMap<String, DictCommon>();

    /**
     * The flags and numbers below are plain fields with no synchronization; only Init is
     * synchronized.
     */
    public boolean mbECGRecieving = false;
    /** Server clock minus local clock, ms. */
    public long mAdjustServerTime = 0;
    public boolean mbPanicPressed = false;
    /** Seconds of ECG sent around a panic press. */
    public int mECGUploadPanic = 60;
    public boolean mbMobileData = false;

    /**
     * Always returns the same instance, built eagerly when GlobalData loads.
     */
    public static GlobalData Inst() {
        return sInstance;
    }

    /**
     * Builds the helpers for this context (again only when the context changes) and starts the
     * upload queue against the server named by the setting SERVICE_ADDR.
     */
    public synchronized void Init(Context context) {
        // A reference check: any other Context object, even one from the same app, triggers a full
        // rebuild of every helper.
        if (context == mContext)
            return;
        if (null != mSoapWrapper)
            mSoapWrapper.Destroy();
        mContext = context;
        mSPHelper = new SPHelper(context);
        // Nothing else hands the ECG side a context, so it is readied here.
        mMachineManger = new MachineManger();
        mMachineManger.initBLE(context, MachineManger.DEVICE_ECG);
        mSQLService = new SQLService(context);
        mSoapWrapper = new SoapWrapper();
        // The bluetoothkit resource string serves as the default when no address is saved under
        // SERVICE_ADDR.
        mSoapWrapper.SetCustomServiceIP(mSPHelper.getStringData(SERVICE_ADDR,
                context.getString(tesla.ucmed.com.bluetoothkit.R.string.ykcare_service_addr)));
        // Start comes only after the server address has been set.
        mSoapWrapper.Start();
    }
}
