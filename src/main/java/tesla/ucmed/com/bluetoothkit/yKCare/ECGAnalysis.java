/*
 * Gates and consumes ECG records. While started, each call can store the record and then runs beat
 * detection on lead 0's rhythm window, replacing mBeats with the result.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import java.util.ArrayList;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;
import tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect.ECGModel;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.Signals;
import tesla.ucmed.com.bluetoothkit.yKCare.utils.ECGDetect;

/**
 * Takes each 10 s ECG record GoMore makes while started. Outside panic mode the record is stored
 * in the ECG cache (not uploaded), so a later panic can send the records before it; every record's
 * lead is run through ECGDetect, and the beats found are kept in mBeats.
 */
public final class ECGAnalysis {
    private final ECGDetect mDetect = new ECGDetect();
    private boolean mbRunning;
    public ArrayList<ECGModel> mBeats = new ArrayList<>();

    public void start() {
        mbRunning = true;
    }

    public void stop() {
        mbRunning = false;
    }

    public void ECGAdd(TelemonitorEcgTb rec, Signals sig, boolean panicMode) {
        // Before start or after stop, records are dropped entirely, neither stored nor analysed.
        if (!mbRunning) return;
        if (!panicMode) {
            // IS_UPLOAD 0 marks the stored record as not yet sent.
            rec.IS_UPLOAD = 0;
            GlobalData.Inst().mSQLService.AddEcgRecord(rec);
        }
        // Only lead 0 is analysed, from mRhythmStart up to but not including mRhythmEnd; a start
        // of 100 and an end of 2600 give 2500 samples.
        short[] rhythm = sig.mLead[0].mRhythm;
        double[] ecg = new double[sig.mLead[0].mRhythmEnd - sig.mLead[0].mRhythmStart];
        for (int i = 0; i < ecg.length; i++) ecg[i] = rhythm[sig.mLead[0].mRhythmStart + i];
        // mBeats is replaced, not appended to, so it holds only the latest record's beats; a
        // reader holding the old list keeps the old beats.
        mBeats = mDetect.analysis(ecg, ecg.length);
    }
}
