/*
 * Wraps one AdRequestParams object that a Builder fills through chained calls and then hands to
 * the private constructor, so the request's getters read back whatever the builder wrote. Each
 * Builder method forwards to a single params method and returns the builder. build() passes the
 * builder's own params object rather than a copy, so builder calls made after build() still reach
 * the built request. The nested enums attach integer codes to obstruction purposes, genders and
 * error kinds.
 */
package com.evrerio.ads;

import android.location.Location;
import android.view.View;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import pelvarix.AdRequestParams;

public final class VponAdRequest {
    public static String VERSION = "v5.3.4";

    /**
     * Same params instance the builder holds; set once, in the constructor.
     */
    public AdRequestParams requestData;

    public final Date getBirthday() {
        return this.requestData.getBirthday();
    }

    public final Gender getGender() {
        return this.requestData.getGender();
    }

    public final Set<String> getKeywords() {
        return this.requestData.getContentKeywords();
    }

    public final Location getLocation() {
        return this.requestData.getLocation();
    }

    /**
     * Reads the params' personalized-ads flag, which Builder.setAutoRefresh writes.
     */
    public final boolean isAutoRefresh() {
        return this.requestData.getPersonalizedAds();
    }

    /**
     * Checks the params' keyword set, which addTestDevice and addTestDevices fill; addKeyword
     * writes a separate content-keyword set, and getKeywords reads that one.
     */
    public final boolean isTestDevice(String item) {
        return this.requestData.getKeywords().contains(item);
    }


    /**
     * Only Builder.build() can reach this, so every request shares its params with exactly one
     * builder.
     */
    private VponAdRequest(Builder builder) {
        super();
        this.requestData = Builder.getRequestData(builder);
    }

    public enum FriendlyObstructionPurpose {
        VIDEO_CONTROLS(0),

        CLOSE_AD(1),

        NOT_VISIBLE(2),

        OTHER(3);

        /**
         * Integer code for the purpose, separate from ordinal(); here the two happen to match.
         */
        public int obstructionPurpose;

        FriendlyObstructionPurpose(int obstructionPurpose) {
            this.obstructionPurpose = obstructionPurpose;
        }

        public int getObstructionPurpose() {
            return this.obstructionPurpose;
        }
    }


    public enum Gender {
        FEMALE(1),

        MALE(0),

        UNKNOWN(2),

        UNSPECIFIED(3);

        /**
         * Declaration order differs from the codes, so ordinal() and getValue() disagree: FEMALE
         * has ordinal 0 but value 1, MALE ordinal 1 but value 0.
         */
        public int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum VponErrorCode {

        INTERNAL_ERROR(0),

        INVALID_REQUEST(1),

        NO_FILL(3),

        NETWORK_ERROR(2),

        /**
         * NO_FILL(3) is declared before NETWORK_ERROR(2), so the ordinals are 0, 1, 2, 3, 4 while
         * the codes are 0, 1, 3, 2, 99.
         */
        EXCEED_ENDURANCE(99);

        public int errorCode;
        public String errorDescription;

        /**
         * The description is derived from the code by the switch. For example, NO_FILL passes 3,
         * which hits case 3 and gives "NO_FILL". A code with no case would leave the description
         * null; each of the five constants has one.
         */
        VponErrorCode(int errorCode) {
            this.errorCode = errorCode;
            switch(errorCode) {
                case 0: {
                    this.errorDescription = "INTERNAL_ERROR";
                    return;
                }
                case 1: {
                    this.errorDescription = "INVALID_REQUEST";
                    return;
                }
                case 2: {
                    this.errorDescription = "NETWORK_ERROR";
                    return;
                }
                case 3: {
                    this.errorDescription = "NO_FILL";
                    return;
                }
                case 99: {
                    this.errorDescription = "EXCEED_ENDURANCE";
                }
            }
        }

        public int getErrorCode() {
            return this.errorCode;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }
    }


    public static final class Builder {

        /**
         * Created once per builder in the constructor; every setter mutates this object in place.
         */
        public final AdRequestParams requestData;

        /**
         * Static accessor the request constructor uses to take over this builder's params.
         */
        public static AdRequestParams getRequestData(Builder builder) {
            return builder.requestData;
        }

        public Builder() {
            super();
            requestData = new AdRequestParams();
        }

        /**
         * Adds one extra entry, whereas setContentData replaces the whole extras map.
         */
        public final Builder addContentData(String key, Object value) {
            requestData.addExtra(key, value);
            return this;
        }
        public final Builder addFriendlyObstruction(View friendlyObstruction, FriendlyObstructionPurpose obstructionPurpose, String detailedReason) {
            requestData.addFriendlyObstruction(friendlyObstruction, obstructionPurpose, detailedReason);
            return this;
        }

        public final Builder addKeyword(String keyword) {
            requestData.addContentKeyword(keyword);
            return this;
        }

        public final Builder addKeywords(Set<String> keywords) {
            requestData.addContentKeywords(keywords);
            return this;
        }

        /**
         * Device ids are stored as params keywords, the set that isTestDevice checks.
         */
        public final Builder addTestDevice(String deviceId) {
            requestData.addKeyword(deviceId);
            return this;
        }

        public final Builder addTestDevices(Set<String> set) {
            requestData.addKeywords(set);
            return this;
        }

        public final VponAdRequest build() {
            return new VponAdRequest(this);
        }

        public final Builder setAutoRefresh(boolean autoRefresh) {
            requestData.setPersonalizedAds(autoRefresh);
            return this;
        }

        public final Builder setBirthday(Date birthDay) {
            requestData.setBirthday(birthDay);
            return this;
        }

        public final Builder setContentData(HashMap<String, Object> contentData) {
            requestData.replaceExtras(contentData);
            return this;
        }

        public final Builder setContentUrl(String contentURL) {
            requestData.setContentUrl(contentURL);
            return this;
        }

        public final Builder setGender(Gender gender) {
            requestData.setGender(gender);
            return this;
        }

        public final Builder setLocation(Location location) {
            requestData.setLocation(location);
            return this;
        }

        /**
         * The rating string is stored through setRequestSource.
         */
        public final Builder setMaxAdContentRating(String rating) {
            requestData.setRequestSource(rating);
            return this;
        }

        /**
         * The int is stored as the params' maximum age.
         */
        public final Builder setTagForUnderAgeOfConsent(int tagForConsent) {
            requestData.setMaxAge(tagForConsent);
            return this;
        }

        /**
         * The int is stored as the params' minimum age.
         */
        public final Builder tagForChildDirectedTreatment(int tagForTreatment) {
            requestData.setMinAge(tagForTreatment);
            return this;
        }
    }

}
