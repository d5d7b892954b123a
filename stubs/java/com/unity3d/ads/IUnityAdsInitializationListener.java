/*
 * Stand-in for the Unity Ads SDK, which is not served here and, as an ad service, is not rebuilt:
 * every placement is ready once initialised, a banner is a plain view, and showing an ad reports it
 * started and then completed.
 */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
