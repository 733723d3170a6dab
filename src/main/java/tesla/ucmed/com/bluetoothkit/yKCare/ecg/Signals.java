/*
 * Groups the leads of one record and serializes them into a byte stream in one fixed big-endian
 * layout. SetNrLeads sizes the array, callers fill each slot, and then WriteToStream reads every
 * slot.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ecg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The leads of one ECG record with their common sample rate and amplitude scale (AVM).
 */
public class Signals {
    public double mRhythmAVM;
    public int mRhythmSamplesPerSecond;
    public Signal[] mLead;

    /**
     * Leaves every slot null; each must be filled before WriteToStream, which dereferences every
     * lead.
     */
    public void SetNrLeads(byte nrLeads) {
        mLead = new Signal[nrLeads];
    }

    /**
     * Writes the leads as this app lays out ECG_RAW_STANDARD, big-endian: number of leads (byte),
     * AVM (double), samples per second (int), then per lead its LeadType ordinal (byte), rhythm
     * start and end (int each) and the samples from start to end (short each).
     */
    public static void WriteToStream(Signals signals, ByteArrayOutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        out.writeByte(signals.mLead.length);
        out.writeDouble(signals.mRhythmAVM);
        out.writeInt(signals.mRhythmSamplesPerSecond);
        for (Signal lead : signals.mLead) {
            out.writeByte(lead.mType.ordinal());
            out.writeInt(lead.mRhythmStart);
            out.writeInt(lead.mRhythmEnd);
            // Example: one lead with start 0 and end 500 writes 13 header bytes, 9 lead bytes and
            // 1000 sample bytes, 1022 in all.
            for (int i = lead.mRhythmStart; i < lead.mRhythmEnd; i++) {
                out.writeShort(lead.mRhythm[i]);
            }
        }
        // Flushes without closing, so the caller's stream stays open for more writes.
        out.flush();
    }
}
