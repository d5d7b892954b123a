/*
 * Stand-in for the Unity Ads SDK, which is not served here and, as an ad service, is not rebuilt:
 * every placement is ready once initialised, a banner is a plain view, and showing an ad reports it
 * started and then completed.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { }

    public enum UnityAdsInitializationError { }

    public enum UnityAdsShowError { }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean initialized;

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Context context, String gameId, boolean testMode,
            IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    /**
     * Ignores the placement; Unity Ads reports readiness per placement.
     */
    public static boolean isReady(String placementId) {
        return initialized;
    }

    /**
     * Runs even before initialize, unlike Unity Ads.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsStart(placementId);
        showListener.onUnityAdsShowStart(placementId);
        showListener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
