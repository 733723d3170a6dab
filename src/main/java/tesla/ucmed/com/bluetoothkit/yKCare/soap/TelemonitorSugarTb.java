/*
 * Holds one blood-sugar record. Reflectable maps each field to the SOAP property of the same name,
 * and BLOOD_SUGAR is sent as double text.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorSugarTb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String DEVICE_NAME;
    public String SUGAR_TYPE;
    public String SUGAR_UNIT;
    public double BLOOD_SUGAR;
    public String IS_UPLOAD_BY_HAND;
    public long CHECK_DATETIME;
    public long CREATE_DATETIME;
    public short STATE;

    /**
     * The copy leaves SERIAL_NO, USER_ID, CREATE_DATETIME and STATE at null or 0.
     */
    public TelemonitorSugarTb Clone() {
        TelemonitorSugarTb obj = new TelemonitorSugarTb();
        obj.DEVICE_NAME = this.DEVICE_NAME;
        obj.SUGAR_TYPE = this.SUGAR_TYPE;
        obj.BLOOD_SUGAR = this.BLOOD_SUGAR;
        obj.SUGAR_UNIT = this.SUGAR_UNIT;
        obj.IS_UPLOAD_BY_HAND = this.IS_UPLOAD_BY_HAND;
        obj.CHECK_DATETIME = this.CHECK_DATETIME;
        return obj;
    }
}
