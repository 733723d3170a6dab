/*
 * Feeds ECGDetect.analysis a synthetic three-beat trace and checks that it returns one ECGModel
 * per QRS spike, with the spike's sample index in R and the gap to the previous spike in RR, and
 * an empty list for flat or empty input.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect.ECGModel;
import tesla.ucmed.com.bluetoothkit.yKCare.utils.ECGDetect;

public class ECGDetectTest {

    @Test
    public void findsEachBeatAndItsRRInterval() {
        // 3 s at 255 Hz, a small P/T hump and a QRS spike peaking at 40, 295 and 530.
        double[] ecg = new double[765];
        for (int beat : new int[] {40, 295, 530}) {
            // A wider hump 60 samples after each spike, peaking at 150 and falling 10 per sample,
            // is added with += while the spike overwrites; the hump must not count as a beat.
            for (int k = -12; k <= 12; k++) ecg[beat + 60 + k] += 150 - Math.abs(k) * 10;
            for (int k = -3; k <= 3; k++) ecg[beat + k] = 1000 - Math.abs(k) * 200;
        }
        ArrayList<ECGModel> beats = new ECGDetect().analysis(ecg, ecg.length);
        assertEquals(3, beats.size());
        assertEquals(40, beats.get(0).R);
        assertEquals(0, beats.get(0).RR);
        assertEquals(295, beats.get(1).R);
        assertEquals(255, beats.get(1).RR);
        // RR counts samples: 295 - 40 = 255 and 530 - 295 = 235, while the first beat has no
        // predecessor and gets 0.
        assertEquals(235, beats.get(2).RR);
    }

    @Test
    public void flatOrEmptySignalHasNoBeats() {
        assertTrue(new ECGDetect().analysis(new double[300], 300).isEmpty());
        // A zero length must also be handled, not only an all-flat signal.
        assertTrue(new ECGDetect().analysis(new double[0], 0).isEmpty());
    }
}
