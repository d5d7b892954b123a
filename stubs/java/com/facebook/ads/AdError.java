/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and, as an ad service, is
 * not rebuilt: a load succeeds at once with a blank ad, a banner is a plain view, and showing an
 * interstitial reports it shown and then closed.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
