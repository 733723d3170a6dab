/*
 * Signals.WriteToStream reads indexes mRhythmStart up to but not including mRhythmEnd, so mRhythm
 * must hold at least mRhythmEnd samples.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ecg;

/**
 * One lead: its type and its rhythm samples; mRhythmStart..mRhythmEnd is the part in use.
 */
public class Signal {
    public LeadType mType;
    public int mRhythmStart;
    public int mRhythmEnd;
    public short[] mRhythm;
}
