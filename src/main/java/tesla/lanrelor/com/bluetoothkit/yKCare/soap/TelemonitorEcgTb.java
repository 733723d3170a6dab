/*
 * Reflectable data class holding one ECG record's measurements, device name, two raw byte arrays
 * and timing; numeric fields start at 0, and arrays and strings at null.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * One ECG record (10 s of signal): the row of the ECG cache and the fields of the ECG upload.
 */
public class TelemonitorEcgTb extends Reflectable {

    public String USER_ID;
    public int IS_UPLOAD;
    public int HEART_RATE;
    public int PR_INTERVAL;
    public int QRS_DURATION;
    public int QT_INTERVAL;
    public int QTc_INTERVAL;
    public String P_QRS_T_AXIS;
    public int LEADS_NUMBER;
    public String DEVICE_NAME;
    public byte[] ECG_RAW_ORIGINAL;
    public byte[] ECG_RAW_STANDARD;
    public long RECORD_START_DATETIME;
    public int RECORD_DURATION;
    public short STATE;
}
