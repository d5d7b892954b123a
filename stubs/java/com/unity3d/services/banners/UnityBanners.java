/*
 * Stand-in for the Unity Ads SDK, which is not served here and, as an ad service, is not rebuilt:
 * every placement is ready once initialised, a banner is a plain view, and showing an ad reports it
 * started and then completed.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class UnityBanners {
    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (bannerListener != null) bannerListener.onUnityBannerLoaded(placementId, new View(activity));
    }
}
