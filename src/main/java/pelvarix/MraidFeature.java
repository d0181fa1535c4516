/*
 * Enumerates MRAID feature names, each carrying the exact string used for it, and maps such
 * strings back to constants.
 */
package pelvarix;

public enum MraidFeature {
    SMS("sms"),
    TEL("tel"),
    CALENDAR("calendar"),
    STORE_PICTURE("storePicture"),
    INLINE_VIDEO("inLineVideo"),

    VPAID("vpaid"),
    LOCATION("location");

    public String value;

    private MraidFeature(String value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive string, so "SMS" or " sms" give null, as do null, empty or
     * unknown input.
     */
    public static MraidFeature fromValue(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        for (MraidFeature feature : MraidFeature.values()) {
            if (feature.value.equals(value)) {
                return feature;
            }
        }
        return null;
    }


    @Override
    public String toString() {
        return value;
    }

}
