/*
 * Makes two passes over the first ecg_len samples: one finds the minimum and maximum, and the
 * other walks the runs above the threshold they give.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect;

import java.util.ArrayList;

/**
 * Finds the beats in an ECG signal: every run of samples above 60 % of the signal's range is one
 * QRS complex, and its highest sample is the R peak.
 */
public class ECGDetector {

    public ArrayList<ECGModel> wPQRST_detect(double[] ecg, int ecg_len) {
        ArrayList<ECGModel> beats = new ArrayList<>();
        // Zero or negative lengths return an empty list before ecg is touched.
        if (ecg_len < 1) return beats;
        double min = ecg[0], max = ecg[0];
        for (int i = 1; i < ecg_len; i++) {
            min = Math.min(min, ecg[i]);
            max = Math.max(max, ecg[i]);
        }
        // A flat signal has no range, so it yields no beats.
        if (max == min) return beats;
        // For example, min -0.5 and max 1.5 give a threshold of 0.7.
        double threshold = min + 0.6 * (max - min);
        int peak = -1;
        // i runs one past the end, so a run still open at the last sample is closed and counted.
        for (int i = 0; i <= ecg_len; i++) {
            if (i < ecg_len && ecg[i] > threshold) {
                // The first index of the highest value wins, because ties do not move the peak.
                if (peak < 0 || ecg[i] > ecg[peak]) peak = i;
            } else if (peak >= 0) {
                ECGModel beat = new ECGModel();
                beat.R = peak;
                // RR is measured in samples: R peaks at 250 and 450 give 200.
                beat.RR = beats.isEmpty() ? 0 : peak - beats.get(beats.size() - 1).R;
                beats.add(beat);
                peak = -1;
            }
        }
        return beats;
    }
}
