/*
 * Reflectable data class of five public int counters, one per measurement kind, each 0 until it is
 * assigned.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * How many records of each monitoring task a patient has in a time span (GetAllTaskRecordInfo).
 */
public class AllTaskRecordInfo extends Reflectable {

    public int BphCount;
    public int BloodSugarCount;
    public int Spo2Count;
    public int BodyTemperatureCount;
    public int EcgCount;
}
