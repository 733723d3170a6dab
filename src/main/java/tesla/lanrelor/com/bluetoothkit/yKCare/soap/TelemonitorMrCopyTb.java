/*
 * Reflectable data class; IMAGE holds the picture bytes and CHECK_DATETIME a long, and the other
 * fields are strings.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * One case-history copy (an image of a paper record) and what it shows.
 */
public class TelemonitorMrCopyTb extends Reflectable {

    public String SERIAL_NO;
    public String USER_ID;
    public String COPY_TYPE;
    public String IMAGE_TYPE;
    public String COMMENTS;
    public long CHECK_DATETIME;
    public byte[] IMAGE;
}
