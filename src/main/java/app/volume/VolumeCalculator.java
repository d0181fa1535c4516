/*
 * Converts a volume and its maximum into a ratio clamped to 0..1; non-positive inputs give 0, and
 * 7 of 15 gives about 0.467.
 */
package app.volume;

public class VolumeCalculator {
    public float ratio(int volume, int maxVolume) {
        if (volume <= 0 || maxVolume <= 0) {
            return 0.0f;
        }
        float ratio = ((float) volume) / ((float) maxVolume);
        if (ratio > 1.0f) {
            return 1.0f;
        }
        return ratio;
    }
}
