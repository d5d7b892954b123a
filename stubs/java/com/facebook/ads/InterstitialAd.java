/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and, as an ad service, is
 * not rebuilt: a load succeeds at once with a blank ad, a banner is a plain view, and showing an
 * interstitial reports it shown and then closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        listener = (InterstitialAdListener) config.adListener;
        listener.onAdLoaded(this);
    }

    public void show() {
        // No ad shows, unlike the SDK; dismissal follows by post.
        listener.onInterstitialDisplayed(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
