/*
 * Reflectable data class of five string fields, all null until assigned; GlobalData holds one
 * instance from the start.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * The signed-in user, as Login returns it and UpdateUser takes it.
 */
public class UserInfo extends Reflectable {

    public String UserId;
    public String UserLoginID;
    public String UserName;
    public String Sex;
    public String Mobile;
}
