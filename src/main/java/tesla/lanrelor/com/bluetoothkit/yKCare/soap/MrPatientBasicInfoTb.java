/*
 * Reflectable data class; every field is a string except BIRTHDAY, a long, so unset fields read as
 * null or 0.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * A patient's basic record (EMR), sent back as EmrPatientBasicInfoTb.
 */
public class MrPatientBasicInfoTb extends Reflectable {

    public String USER_ID;
    public String NAME;
    public String SEX;
    public long BIRTHDAY;
    public String ID_NO;
    public String PHONE;
    public String ADDRESS;
}
