package com.iab.omid.library.vpon.adsession;

/**
 * Enum {@link Owner} lists the possible owners, each with its string value.
 */
public enum Owner {

    /**
     * toString returns these lowercase strings, so NONE prints as "none" and not as the constant
     * name.
     */
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    public final String value;

    /**
     * Creates the owner
     */
    Owner(final String value) {
        this.value = value;
    }

    /**
     * Provide the string value of the enum
     */
    @Override
    public String toString() {
        return value;
    }

}
