/*
 * Keeps one ECGDetector per instance and hands each sample array and its length to wPQRST_detect,
 * returning the ECGModel list unchanged.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import java.util.ArrayList;

import tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect.ECGDetector;
import tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect.ECGModel;

/**
 * 用于检测ECG波形定位
 */
public class ECGDetect {

    private ECGDetector Detection = new ECGDetector();
    public ECGDetect() {
    }

    public ArrayList<ECGModel> analysis(double[] ecg, int ecg_len) {

        return Detection.wPQRST_detect(ecg, ecg_len);
    }
}
