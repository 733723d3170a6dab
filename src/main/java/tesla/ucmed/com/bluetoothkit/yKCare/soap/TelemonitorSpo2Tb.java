/*
 * Holds one SPO2 and heart-rate record whose field names serve as SOAP property names when passed
 * through Reflectable.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorSpo2Tb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String DEVICE_NAME;
    public String SPO2_UNIT;
    public int SPO2;
    public int HEART_RATE;
    public String HEART_RATE_UNIT;
    public String IS_UPLOAD_BY_HAND;
    public long CHECK_DATETIME;
    public long CREATE_DATETIME;
    public short STATE;

    /**
     * Copies every field except SERIAL_NO, USER_ID, CREATE_DATETIME and STATE, which stay null or
     * 0 in the copy.
     */
    public TelemonitorSpo2Tb Clone() {
        TelemonitorSpo2Tb obj = new TelemonitorSpo2Tb();
        obj.DEVICE_NAME = this.DEVICE_NAME;
        obj.SPO2_UNIT = this.SPO2_UNIT;
        obj.SPO2 = this.SPO2;
        obj.HEART_RATE = this.HEART_RATE;
        obj.HEART_RATE_UNIT = this.HEART_RATE_UNIT;
        obj.IS_UPLOAD_BY_HAND = this.IS_UPLOAD_BY_HAND;
        obj.CHECK_DATETIME = this.CHECK_DATETIME;
        return obj;
    }
}
