/*
 * Plain holder of two public string fields, both null until they are set.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare;

/**
 * A device found by a scan or connected: its name and MAC address, as sent to JS.
 */
public class DeviceInfo {
    public String mDeviceName;
    public String mMacAddress;
}
