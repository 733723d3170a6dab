/*
 * Holds one body-temperature record whose field names are the SOAP property names Reflectable uses
 * in both directions.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorTemperatureTb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String DEVICE_NAME;
    public double BODY_TEMPERATURE;
    public String TEMPERATURE_UNIT;
    public String IS_UPLOAD_BY_HAND;
    public long CHECK_DATETIME;
    public long CREATE_DATETIME;
    public short STATE;

    /**
     * The copy keeps the device, reading, unit, upload flag and check time. SERIAL_NO, USER_ID,
     * CREATE_DATETIME and STATE are not copied.
     */
    public TelemonitorTemperatureTb Clone() {
        TelemonitorTemperatureTb obj = new TelemonitorTemperatureTb();
        obj.DEVICE_NAME = this.DEVICE_NAME;
        obj.BODY_TEMPERATURE = this.BODY_TEMPERATURE;
        obj.TEMPERATURE_UNIT = this.TEMPERATURE_UNIT;
        obj.IS_UPLOAD_BY_HAND = this.IS_UPLOAD_BY_HAND;
        obj.CHECK_DATETIME = this.CHECK_DATETIME;
        return obj;
    }
}
