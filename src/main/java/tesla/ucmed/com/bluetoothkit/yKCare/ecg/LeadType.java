/*
 * Signals.WriteToStream writes the ordinal, so II goes out as byte 0.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ecg;

/**
 * The lead a signal was taken from. The chest strap records lead II only.
 */
public enum LeadType {
    II
}
