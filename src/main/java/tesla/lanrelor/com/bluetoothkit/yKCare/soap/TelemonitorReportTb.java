/*
 * Reflectable data class of four strings, a long report time and an int ECG_DATA_STATUS that
 * starts at 0, so a newly built object reads as not yet handled.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * A diagnosis report on a patient's ECG; ECG_DATA_STATUS 0 = not yet handled by the client.
 */
public class TelemonitorReportTb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String REPORT_CONTENT;
    public String DOCTOR_NAME;
    public long REPORT_DATETIME;
    public int ECG_DATA_STATUS;
}
