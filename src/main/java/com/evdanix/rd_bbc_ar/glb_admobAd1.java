/*
 * Drives Google Mobile Ads through static state: IntAdmob records the activity, starts the SDK,
 * optionally places banner 1 and then requests an interstitial. The interstitial unit is picked
 * from AdUtil.admb_fc, and a preference named ad2 set to "0" stops that request. Load and
 * full-screen callbacks keep mInterstitialAd, full_rdy and full_shown in step, so showInterstitial
 * only plays an ad between a successful load and its dismissal or show failure. Each loadBnr call
 * builds a fresh AdView and swaps it into the shared banner container.
 */
package com.evdanix.rd_bbc_ar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class glb_admobAd1 {

    private static  String  TAG="admob_ad_";

    private static String full_ad_id="YOUR_ADMOB_INTERSTITIAL_ID_1";
    private static String full_ad_id2="YOUR_ADMOB_INTERSTITIAL_ID_2";

    private static String bnr_ad_id="YOUR_ADMOB_BANNER_ID_1";
    private static String bnr_ad_id2="YOUR_ADMOB_BANNER_ID_2";

    /**
     * mAdView is replaced by every loadBnr call; mInterstitialAd is non-null only from a
     * successful load until the ad is dismissed or fails to show.
     */
    public static AdView mAdView;
    public static InterstitialAd mInterstitialAd;

    public static boolean full_shown=false;

    public static boolean full_rdy=false;
    public static boolean bnr_fail=false;

    static MainActivity mActivity;

    /**
     * Order matters: mActivity is set first because LoadfullAd uses it.
     */
    public static void IntAdmob(MainActivity mainActivity, Boolean bShwBnr){

        Log.d(TAG, "IntAdmob :"+bShwBnr);

        mActivity = mainActivity;

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: ");
            }
        });

        // Banner 1 is requested here; loadBnr with any other number selects the second banner
        // unit.
        if(bShwBnr)
            loadBnr(1,mainActivity);

        //Load the interstitial unless disabled in prefs
        LoadfullAd();
    }

    private static void loadInterstitialAd() {
        String adUnitId="";
        // admb_fc equal to "1" in any letter case picks the first interstitial unit; any other
        // value, an empty one included, picks the second.
        if(AdUtil.admb_fc.equalsIgnoreCase("1"))
            adUnitId = full_ad_id;
        else
            adUnitId = full_ad_id2;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        full_rdy = true;
                        Log.d(TAG, "InterstitialAd onAdLoaded");

                        // The callback is attached to each loaded ad, so every new load carries
                        // its own handlers that clear the shared state.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal drops the ad and resets both flags; no callback here
                                // starts a new load, so another interstitial needs LoadfullAd to
                                // run again.
                                full_shown = false;
                                full_rdy = false;
                                mInterstitialAd = null;
                                Log.d(TAG, "InterstitialAd The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                full_rdy = false;
                                // A failed show discards the ad, so a later showInterstitial only
                                // logs rather than retrying it.
                                mInterstitialAd = null;
                                Log.d(TAG, "InterstitialAd The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                full_shown = true;
                                Log.d(TAG, "InterstitialAd The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                        full_rdy = false;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.d(TAG, "onAdFailedToLoad InterstitialAd: " + error);
                    }
                });
    }

    public static void loadBnr(int adNo,Context mnActivity){
        try {
            // Cleared before the new request so a failure from an earlier banner does not linger;
            // the listener sets it again if this load fails.
            bnr_fail = false;

            Log.d(TAG,"loadBnr: "+adNo);
            mAdView = new AdView(mnActivity);
            mAdView.setAdSize(AdSize.BANNER);

            LinearLayout bnr_lin;
            // Both branches use the same container and differ only in ad unit id. The cast
            // requires the Context to be an Activity, and any exception, a failed cast included,
            // is caught and logged below.
            if (adNo == 1) {
                mAdView.setAdUnitId(bnr_ad_id);
                bnr_lin = ((Activity) mnActivity).findViewById(R.id.banner_container);
            } else {
                mAdView.setAdUnitId(bnr_ad_id2);
                bnr_lin = ((Activity) mnActivity).findViewById(R.id.banner_container);
            }
            // Clearing the container first leaves just the one new AdView in it, so repeated calls
            // do not stack banners.
            bnr_lin.removeAllViews();
            bnr_lin.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(TAG, "mAdView onAdFailedToLoad: "+adError.toString());
                    super.onAdFailedToLoad(adError);

                    bnr_fail=true;
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "mAdView onAdLoaded: ");
                    super.onAdLoaded();
                    bnr_fail=false;
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "mAdView onAdImpression: ");
                    super.onAdImpression();
                }
            });
        }catch (Exception ex){
      Log.e(TAG,"loadBnr:"+ex.toString());
    }
    }

    public static void LoadfullAd(){

        try {
            Log.d(TAG, "LoadfullAd mActvity:");

            String ad2= Globalvar.GetPref(mActivity,"ad2");

            Log.d(TAG, "LoadfullAd ad2:"+ad2);
            // Only "0", in any letter case, skips the request; any other stored value loads the
            // interstitial.
            if(!ad2.equalsIgnoreCase("0")) {
                loadInterstitialAd();
            }

        }catch(Exception ex){
          Log.e(TAG, "LoadfullAd err:" +ex.toString());
        }
    }

    public static void showInterstitial() {
        // Show the ad if it's loaded. Otherwise just log.
        if (mInterstitialAd != null) {
            // Shows over mActivity, so IntAdmob must have run; the flags then change through the
            // full-screen callbacks attached at load time.
            mInterstitialAd.show(mActivity);
        } else {
            Log.d(TAG, "showInterstitial: Ad did not load ");
        }
    }


}
