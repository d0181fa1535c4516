package app.volume;

public class VolumeCalculator {
    /**
     * Returns 0 when either value is not positive and caps at 1; for example 7 of 15 gives about
     * 0.467.
     */
    public float ratio(int i, int i2) {
        if (i <= 0 || i2 <= 0) {
            return 0.0f;
        }
        float f = ((float) i) / ((float) i2);
        if (f > 1.0f) {
            return 1.0f;
        }
        return f;
    }
}
