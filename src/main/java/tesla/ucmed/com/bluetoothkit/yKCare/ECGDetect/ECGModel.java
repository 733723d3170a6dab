/*
 * Plain public-field holder that ECGDetector fills, with both values counted in samples.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.ECGDetect;

/**
 * One detected beat: the sample index of its R peak and the samples since the previous R peak
 * (0 for the first beat).
 */
public class ECGModel {
    public int R;
    public int RR;
}
