/*
 * Wraps the Unity Ads SDK in static state shared by the whole app: InitiAd stores the activity and
 * test flag, then initUnityAds registers a readiness listener and starts the SDK. When the SDK
 * reports the banner placement ready, the banner is loaded, and the listener installed by
 * LoadBnrAd puts it into the banner container while banners stay enabled. Interstitial readiness
 * is asked of the SDK by placement name, and showInterstitial plays it over the same activity.
 * InitiAd has to run first, since every SDK call here passes mActivity.
 */
package com.evdanix.rd_bbc_ar;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

public class glb_UnityAd1 {

    private static  String  TAG="UnityAd_ad_";

    /**
     * Set by InitiAd; used for SDK initialization, banner loading, finding the banner container
     * and showing the interstitial.
     */
    static MainActivity mActivity;
    private static View bannerView;

    private static Boolean isTestMode= false;
    private static final String androidRealId= "YOUR_UNITY_GAME_ID";
    private static String mGameId=androidRealId;

    private static String full_id_nm="Interstitial_Android";
    private static String bnr_id_nm="Banner_Android";

    /**
     * bnr_fail is set by a banner error and cleared when the banner placement becomes ready;
     * Bnr_enable decides whether a loaded banner is shown and is cleared by an error.
     */
    public static boolean bnr_fail=false;
    public static boolean Bnr_enable=false;

    public static boolean full_rdy=false;
    public static boolean full_shown=false;


    public static void InitiAd(MainActivity mainActivity, Boolean bDbg){

        Log.d(TAG, "InitiAd bDbg: "+bDbg);

        mActivity = mainActivity;

        isTestMode = bDbg;

        //load the sdk with the active ids
        initUnityAds();
    }

    /**
     * Replaces whatever the banner container holds with the single given view, keeping a reference
     * in bannerView until the SDK reports the banner unloaded.
     */
    private static void ShowBnr(View view){
        bannerView=view;

        ((LinearLayout) mActivity.findViewById(R.id.banner_container))
                .removeAllViews();
        ((LinearLayout) mActivity.findViewById(R.id.banner_container))
                .addView(bannerView);
    }

    /** Load Banner ad and set listener */
    public static void LoadBnrAd() {
        // Enabling before the listener is set means a banner that loads after this call is passed
        // to ShowBnr.
        Bnr_enable=true;
        UnityBanners.setBannerListener(new UnityBannerListener());
    }

    /**
     * Shows the loaded banner while banners are enabled and tracks banner failures.
     */
    private static class UnityBannerListener implements
            IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Once onUnityBannerError has cleared Bnr_enable, later loads are not placed until
            // LoadBnrAd runs again.
            if(Bnr_enable) {
                ShowBnr(view);
            }
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {
        }

        @Override
        public void onUnityBannerClick(String placementId) {
        }

        @Override
        public void onUnityBannerHide(String placementId) {
        }

        @Override
        public void onUnityBannerError(String message) {
            bnr_fail=true;
            Bnr_enable=false;
        }
    }


    private static void initUnityAds() {
        Log.d(TAG, "initUnityAds: ");

        // if no valid game ID, return
        if (TextUtils.isEmpty(mGameId)) {
            // An empty game id returns before the listener is added or the SDK is initialized,
            // leaving every flag at its false default.
            return;
        }

        //add a listener and initialize
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String zoneId) {
                Log.d(TAG, "onUnityAdsReady: "+zoneId);

                if(zoneId.equalsIgnoreCase(full_id_nm)) {
                    full_rdy=true;
                }

                // Banner loading waits for this readiness callback, so no banner request is made
                // before the SDK reports the placement, and a new ready event also clears an
                // earlier failure.
                if(zoneId.equalsIgnoreCase(bnr_id_nm)) {
                    bnr_fail=false;
                    UnityBanners.loadBanner(mActivity,bnr_id_nm);
                }
            }

            @Override
            public void onUnityAdsStart(String zoneId) {
                Log.d(TAG, "onUnityAdsStart: " + zoneId);
                if(zoneId.equalsIgnoreCase(full_id_nm)){
                    full_shown=true;
                }
            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
                Log.d(TAG, "onUnityAdsFinish: " + zoneId + ", " + result);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.d(TAG, "onUnityAdsError: " + error + ", " + message);
            }
        });
        UnityAds.initialize(mActivity, mGameId, isTestMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "onInitializationComplete: ");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                Log.d(TAG, "onInitializationFailed: ");
            }
        });
    }

    /**
     * Asks the SDK directly instead of reading the full_rdy field, which only the readiness
     * callback sets and a completed show clears.
     */
    public static Boolean full_rdy(){
        return ( UnityAds.isReady(full_id_nm));
    }

    public static void showInterstitial(){

        if (!UnityAds.isReady(full_id_nm)) {
            Log.d(TAG, "showSkippableVideoAd: video ad is not ready");
            return;
        }
        Log.d(TAG, "showSkippableVideoAd: begin to show skippable video ad. " + full_id_nm);

        UnityAds.show(mActivity, full_id_nm, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                Log.d(TAG, " onUnityAdsShowFailure: "+s);
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                Log.d(TAG, " onUnityAdsShowStart: "+s);
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                Log.d(TAG, " onUnityAdsShowClick: "+s);
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                Log.d(TAG, " onUnityAdsShowComplete: "+s);

                    // Only the interstitial placement resets the flags, so the ready flag stays
                    // false until the SDK reports that placement ready again.
                    if(s.equalsIgnoreCase(full_id_nm)){
                        full_shown=false;
                        full_rdy=false;
                    }
            }
        });
    }

public static void ShwBanner(){
}

}
