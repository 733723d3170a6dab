/*
 * Holds one blood-pressure and heart-rate record. Reflectable uses the field names as SOAP
 * property names, so renaming a field changes what is sent and read. The two datetime fields are
 * longs and travel as decimal text.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorBphTb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String DEVICE_NAME;
    public int BLOOD_PRESSURE_H;
    public int BLOOD_PRESSURE_AVERAGE;
    public int BLOOD_PRESSURE_L;
    public String BLOOD_PRESSURE_UNIT;
    public int HEART_RATE;
    public String HEART_RATE_UNIT;
    public String IS_UPLOAD_BY_HAND;
    public long CHECK_DATETIME;
    public long CREATE_DATETIME;
    public short STATE;

    /**
     * Copies the device name and the measurement fields only. SERIAL_NO, USER_ID, CREATE_DATETIME
     * and STATE stay null or 0 in the copy.
     */
    public TelemonitorBphTb Clone() {
        TelemonitorBphTb obj = new TelemonitorBphTb();
        obj.DEVICE_NAME = this.DEVICE_NAME;
        obj.BLOOD_PRESSURE_H = this.BLOOD_PRESSURE_H;
        obj.BLOOD_PRESSURE_AVERAGE = this.BLOOD_PRESSURE_AVERAGE;
        obj.BLOOD_PRESSURE_L = this.BLOOD_PRESSURE_L;
        obj.BLOOD_PRESSURE_UNIT = this.BLOOD_PRESSURE_UNIT;
        obj.HEART_RATE = this.HEART_RATE;
        obj.HEART_RATE_UNIT = this.HEART_RATE_UNIT;
        obj.IS_UPLOAD_BY_HAND = this.IS_UPLOAD_BY_HAND;
        obj.CHECK_DATETIME = this.CHECK_DATETIME;
        return obj;
    }
}
