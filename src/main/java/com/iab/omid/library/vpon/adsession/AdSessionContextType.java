package com.iab.omid.library.vpon.adsession;

/**
 * Enum that represents the type of the ad session context type.
 */
public enum AdSessionContextType {

    /**
     * toString returns this lowercase value rather than the constant name, e.g. JAVASCRIPT prints
     * as "javascript".
     */
    HTML("html"),

    NATIVE("native"),

    JAVASCRIPT("javascript");

    public final String value;

    /**
     * Creates the AdSessionContextType.
     */
    AdSessionContextType(String value) {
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
