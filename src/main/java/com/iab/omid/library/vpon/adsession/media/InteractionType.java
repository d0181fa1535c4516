package com.iab.omid.library.vpon.adsession.media;

/**
 * Enum {@link InteractionType} represents a specific type of interaction with the ad.
 */
public enum InteractionType {

    /**
     * Indicates a ad was clicked.
     */
    CLICK("click"),

    /**
     * Indicates a invitation was accepted.
     */
    INVITATION_ACCEPTED("invitationAccept");

    /**
     * toString returns this string and not the constant name, so INVITATION_ACCEPTED prints as
     * "invitationAccept".
     */
    public String value;

    InteractionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
