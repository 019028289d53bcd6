/*
 * Stand-in for the Google Consent SDK, which is not served from Maven Central (see
 * ConsentInformation): the user's consent to ads.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
