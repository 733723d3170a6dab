/*
 * Reflectable data class; VERSION_CODE is an int, and the other four fields are strings that stay
 * null until assigned.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * The newest published version of an app type (GetAppInfo).
 */
public class AppInfoTb extends Reflectable {

    public String APP_TYPE;
    public int VERSION_CODE;
    public String VERSION_NAME;
    public String DOWNLOAD_URL;
    public String UPDATE_CONTENT;
}
