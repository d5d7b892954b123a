/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and, as an ad service, is
 * not rebuilt: a load succeeds at once with a blank ad, a banner is a plain view, and showing an
 * interstitial reports it shown and then closed.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
