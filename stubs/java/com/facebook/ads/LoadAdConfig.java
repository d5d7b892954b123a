/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and, as an ad service, is
 * not rebuilt: a load succeeds at once with a blank ad, a banner is a plain view, and showing an
 * interstitial reports it shown and then closed.
 */
package com.facebook.ads;

/** What buildLoadAdConfig() of a banner or an interstitial gives: the listener of one load. */
public class LoadAdConfig {
    AdListener adListener;

    public LoadAdConfig withAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }
}
