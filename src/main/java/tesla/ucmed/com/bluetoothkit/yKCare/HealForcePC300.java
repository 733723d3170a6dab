/*
 * Turns the raw bytes BluetoothSPPService reads into readings. ReceiveData appends each chunk to
 * mBuffer, cuts out every complete frame for Parse and keeps only the unfinished tail for the next
 * chunk. Parse builds one Telemonitor record per known type, and Post sends it to the handler and
 * queues its upload. All entry points are synchronized on this object, and start, stop, Connected
 * and ConnectClosed each clear the buffer so no half frame carries over between sessions.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import android.os.Handler;

import java.io.ByteArrayOutputStream;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.SoapWrapper;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

/**
 * Parser for the PC-300SNT four-in-one monitor (blood pressure, SpO2, temperature, glucose) on the
 * serial link of BluetoothSPPService.
 *
 * Frames on the link:
 *
 *   0xAA, type, length, payload[length]      (multi-byte numbers unsigned, big-endian)
 *   type 1 blood pressure: systolic(2) diastolic(2) mean(2) pulse(1), mmHg and beats/min
 *   type 2 SpO2:           saturation(1) pulse(1), % and beats/min
 *   type 3 temperature:    hundredths of a degree Celsius(2)
 *   type 4 glucose:        tenths of a mmol/L(2)
 *
 * Bytes before a 0xAA are skipped, and frames of other types are passed over by their length.
 * Each reading is posted to the handler (what 11 to 14, obj = the Telemonitor record) and queued
 * for upload through SoapWrapper (types 2 to 5).
 */
public final class HealForcePC300 {
    private final BluetoothSPPService mSPPService;
    /**
     * Holds the bytes of a frame that is still incomplete between calls.
     */
    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
    private Handler mHandler;
    private boolean mbRunning;

    public HealForcePC300(BluetoothSPPService sppService) {
        mSPPService = sppService;
    }

    public synchronized void SetHandle(Handler handler) {
        mHandler = handler;
    }

    public synchronized void start() {
        mbRunning = true;
        mBuffer.reset();
    }

    public synchronized void stop() {
        mbRunning = false;
        mBuffer.reset();
    }

    public synchronized void Connected() {
        mBuffer.reset();
    }

    public synchronized void ConnectClosed() {
        mBuffer.reset();
    }

    public synchronized void ReceiveData(byte[] data, int size) {
        // Data that arrives while stopped is discarded, not buffered.
        if (!mbRunning) return;
        mBuffer.write(data, 0, size);
        // The buffered tail plus the new chunk are parsed as one array.
        byte[] buf = mBuffer.toByteArray();
        int pos = 0;
        while (pos < buf.length) {
            if (buf[pos] != (byte) 0xAA) {
                pos++;
                continue;
            }
            // Parsing stops at the first frame whose header or payload has not fully arrived; it
            // and everything after it wait for the next chunk. For example, AA 02 02 62 needs 3 +
            // 2 bytes but has 4, so it waits for one more.
            if (pos + 3 > buf.length || pos + 3 + (buf[pos + 2] & 0xFF) > buf.length) break;
            // Type and length are read unsigned, so a length byte of 0xC8 means 200, not -56.
            Parse(buf[pos + 1] & 0xFF, buf, pos + 3, buf[pos + 2] & 0xFF);
            // A type 2 frame AA 02 02 62 48 advances pos by 5 and gives SpO2 98 % with pulse 72.
            pos += 3 + (buf[pos + 2] & 0xFF);
        }
        // The buffer is rewritten with only the unparsed tail, so bytes skipped before a 0xAA are
        // gone for good.
        mBuffer.reset();
        mBuffer.write(buf, pos, buf.length - pos);
    }

    private void Parse(int type, byte[] b, int p, int len) {
        // The reading's time is when the frame is parsed, shifted by mAdjustServerTime.
        long now = System.currentTimeMillis() + GlobalData.Inst().mAdjustServerTime;
        // userId stays null while mUserInfo is null.
        String userId = GlobalData.Inst().mUserInfo == null ? null : GlobalData.Inst().mUserInfo.UserId;
        // A frame shorter than its type needs is ignored, and so is an unknown type; for example,
        // type 1 with length 5 produces nothing.
        if (type == 1 && len >= 7) {
            TelemonitorBphTb tb = new TelemonitorBphTb();
            // U16 on bytes 00 78 gives a systolic of 120.
            tb.BLOOD_PRESSURE_H = U16(b, p);
            tb.BLOOD_PRESSURE_L = U16(b, p + 2);
            tb.BLOOD_PRESSURE_AVERAGE = U16(b, p + 4);
            tb.HEART_RATE = b[p + 6] & 0xFF;
            tb.BLOOD_PRESSURE_UNIT = "mmHg";
            tb.HEART_RATE_UNIT = "bpm";
            tb.USER_ID = userId;
            tb.DEVICE_NAME = mSPPService.mDeviceName;
            tb.IS_UPLOAD_BY_HAND = "0";
            tb.CHECK_DATETIME = now;
            Post(11, SoapWrapper.UPLOAD_BP, tb);
        } else if (type == 2 && len >= 2) {
            TelemonitorSpo2Tb tb = new TelemonitorSpo2Tb();
            tb.SPO2 = b[p] & 0xFF;
            tb.HEART_RATE = b[p + 1] & 0xFF;
            tb.SPO2_UNIT = "%";
            tb.HEART_RATE_UNIT = "bpm";
            tb.USER_ID = userId;
            tb.DEVICE_NAME = mSPPService.mDeviceName;
            tb.IS_UPLOAD_BY_HAND = "0";
            tb.CHECK_DATETIME = now;
            Post(12, SoapWrapper.UPLOAD_SPO2, tb);
        } else if (type == 3 && len >= 2) {
            TelemonitorTemperatureTb tb = new TelemonitorTemperatureTb();
            // Bytes 0E 74 are 3700, which gives 37.0 °C.
            tb.BODY_TEMPERATURE = U16(b, p) / 100.0;
            tb.TEMPERATURE_UNIT = "℃";
            tb.USER_ID = userId;
            tb.DEVICE_NAME = mSPPService.mDeviceName;
            tb.IS_UPLOAD_BY_HAND = "0";
            tb.CHECK_DATETIME = now;
            Post(13, SoapWrapper.UPLOAD_TEMP, tb);
        } else if (type == 4 && len >= 2) {
            TelemonitorSugarTb tb = new TelemonitorSugarTb();
            // Bytes 00 37 are 55, which gives 5.5 mmol/L.
            tb.BLOOD_SUGAR = U16(b, p) / 10.0;
            tb.SUGAR_UNIT = "mmol/L";
            tb.USER_ID = userId;
            tb.DEVICE_NAME = mSPPService.mDeviceName;
            tb.IS_UPLOAD_BY_HAND = "0";
            tb.CHECK_DATETIME = now;
            Post(14, SoapWrapper.UPLOAD_SUGAR, tb);
        }
    }

    private void Post(int what, int uploadType, Object tb) {
        // The handler message is skipped when no handler is set, but the upload is queued either
        // way.
        if (mHandler != null) mHandler.obtainMessage(what, tb).sendToTarget();
        GlobalData.Inst().mSoapWrapper.Upload(uploadType, tb, true);
    }

    private static int U16(byte[] b, int p) {
        // Big-endian: the first byte is the high one, so 01 2C gives 300.
        return ((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF);
    }
}
