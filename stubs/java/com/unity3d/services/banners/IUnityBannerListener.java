/*
 * Stand-in for the Unity Ads SDK, which is not served here and, as an ad service, is not rebuilt:
 * every placement is ready once initialised, a banner is a plain view, and showing an ad reports it
 * started and then completed.
 */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
