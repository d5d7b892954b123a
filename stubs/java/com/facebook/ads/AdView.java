/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and, as an ad service, is
 * not rebuilt: a load succeeds at once with a blank ad, a banner is a plain view, and showing an
 * interstitial reports it shown and then closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        // Reports loaded at once, unlike the SDK's network load.
        config.adListener.onAdLoaded(this);
    }

    public void destroy() {
    }
}
