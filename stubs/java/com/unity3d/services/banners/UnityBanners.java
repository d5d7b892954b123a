/*
 * Stand-in for the Unity Ads SDK, which is not served here and, as an ad service, is not rebuilt:
 * every placement is ready once initialised, a banner is a plain view, and showing an ad reports it
 * started and then completed.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class UnityBanners {
    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    /**
     * Calls back before returning; Unity Ads loads banners in the background.
     */
    public static void loadBanner(Activity activity, String placementId) {
        if (bannerListener == null) return;
        View banner = new View(activity);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
        bannerListener.onUnityBannerLoaded(placementId, banner);
    }
}
