/*
 * Holds the ventricular rate in a Java char, used as an unsigned 16-bit value, and serialises it.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ecg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Measurements over the whole record; the strap gives the ventricular rate (beats per minute).
 */
public class GlobalMeasurements {
    private char mVentRate;

    public void SetVentRate(char ventRate) {
        mVentRate = ventRate;
    }

    public char GetVentRate() {
        return mVentRate;
    }

    /**
     * Writes the measurements as this app lays out ECG_RAW_STANDARD: the ventricular rate as an
     * unsigned 16-bit big-endian number.
     */
    public static void WriteToStream(GlobalMeasurements measurements, ByteArrayOutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        // writeChar writes exactly two bytes, high byte first, so 72 bpm gives 00 48.
        out.writeChar(measurements.mVentRate);
        // The wrapper is flushed but left open, because stream belongs to the caller.
        out.flush();
    }
}
