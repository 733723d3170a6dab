/*
 * Reflectable data class: a serial number, the sender and receiver ids, the text and a long send
 * time.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * One message between two users.
 */
public class TelemonitorMessageTb extends Reflectable {

    public String SERIAL_NO;
    public String SEND_USER_ID;
    public String RECEIVE_USER_ID;
    public String MESSAGE_CONTENT;
    public long SEND_DATETIME;
}
