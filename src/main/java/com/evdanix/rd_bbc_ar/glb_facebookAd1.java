/*
 * Loads and shows Audience Network ads for MainActivity: one interstitial and one banner slot
 * whose size rotates. IntFacebook must run first: it initializes the SDK and creates the
 * interstitial and its listener. It then loads a banner when asked and calls LoadfullAd. Both ad
 * kinds depend on AdUtil.show_fc: "0" turns every request off, and banners load only for "1".
 * Public flags such as full_rdy, full_shown and bnr_fail are set by the listeners so that other
 * code can poll ad state.
 */
package com.evdanix.rd_bbc_ar;

import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class glb_facebookAd1 {
    private static String TAG = "face_ad_";
    private static MainActivity mActvity;
    public static InterstitialAd interstitialAd;
    static InterstitialAdListener interstitialAdListener ;
    static AdListener adListener;
    /**
     * full_rdy is true from a successful interstitial load until the ad is shown, dismissed or
     * reloaded; full_shown is true while the ad is on screen.
     */
    public static boolean full_rdy, full_shown,rewShown;
    public static AdListener adLst1,adLst2 ,adLst3;
    private static String bnr_ad_id = "YOUR_BANNER_PLACEMENT_ID";
    private static String full_ad_id = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static String rect_ad_id = "YOUR_RECTANGLE_PLACEMENT_ID";
    /**
     * LoadBnr destroys all three of these before making a new one, and it puts at most one of them
     * in the banner container at a time.
     */
    public static AdView adViewBnr50,adViewBnr90,adViewRect;
    public static boolean bnr_fail, rewRdy;
    /**
     * Selects the banner kind: 1 is a 50-high banner, 2 a 90-high banner and 3 a 250-high
     * rectangle.
     */
    public static int bnr_no = 1;
    public static String bnr_typ2 = "1";
    public static void IntFacebook(MainActivity cx, Boolean showBanner){
        mActvity  = cx;
        AudienceNetworkAds.initialize(mActvity);
        // Created on each IntFacebook call and reused by LoadfullAd and ShowAd.
        interstitialAd = new InterstitialAd(mActvity, full_ad_id);
        Log.d(TAG,"IntFacebook: bnr_typ " + bnr_no);


        //region  interstitialAdListener
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                full_shown = true;
                Log.e(TAG, "Interstitial ad displayed.");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                full_shown = false;
                full_rdy = false;
                Log.e(TAG, "Interstitial ad dismissed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                full_rdy = true;
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        //endregion
        //region  adListener
        adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "AdView onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        //endregion

        try {
            // Banner and interstitial loading share one try, so an exception thrown out of LoadBnr
            // skips LoadfullAd.
            if (showBanner) {
                LoadBnr();
            }

            LoadfullAd();

        }catch (Exception ex){
            Log.e(TAG,"loadAd err:"+ ex.toString());
        }
    }
    /**
     * Cycles 1, 2, 3, 1: from 3 it becomes 4, which wraps back to 1. It only changes the number;
     * LoadBnr must be called to show the new kind.
     */
    public static void IncBnrNo(){
        bnr_no++;
        if ( bnr_no >= 4){
            bnr_no = 1;
        }
    }
    public static void LoadBnr() {
        // Needs the activity's banner_container view, so IntFacebook must have set mActvity first.
        LinearLayout adContainer = mActvity.findViewById(R.id.banner_container);
        bnr_fail = false;
        Log.d(TAG," LoadBnr : " + bnr_no);

        // Runs before the show_fc check, so every earlier view is destroyed even when no new
        // banner follows.
        if(adViewBnr50!=null){
            adViewBnr50.destroy();
        }
        if(adViewBnr90!=null){
            adViewBnr90.destroy();
        }
        if(adViewRect!=null){
            adViewRect.destroy();
        }

        if (!AdUtil.show_fc.equalsIgnoreCase("0")) {
            try {
                // Only one of the three branches can match a given bnr_no, and each empties the
                // container first so that it holds a single ad view. A show_fc other than "0" or
                // "1" passes the outer check but loads nothing.
                if (bnr_no == 3 && AdUtil.show_fc.equalsIgnoreCase("1")) {
                    adLst3 = new AdBnrLstn();
                    adViewRect = new AdView(mActvity, rect_ad_id, AdSize.RECTANGLE_HEIGHT_250);
                    adContainer.removeAllViews();
                    adContainer.addView(adViewRect);

                    adViewRect.loadAd(adViewRect.buildLoadAdConfig().
                            withAdListener(adLst3).build());
                }
                if (bnr_no == 2 && AdUtil.show_fc.equalsIgnoreCase("1")) {
                    adLst2 = new AdBnrLstn();
                    adViewBnr90 = new AdView(mActvity, bnr_ad_id, AdSize.BANNER_HEIGHT_90);
                    adContainer.removeAllViews();
                    adContainer.addView(adViewBnr90);

                    adViewBnr90.loadAd(adViewBnr90.buildLoadAdConfig().
                            withAdListener(adLst2).build());
                }

                if (bnr_no == 1 && AdUtil.show_fc.equalsIgnoreCase("1")) {
                    adLst1 = new AdBnrLstn();
                    adViewBnr50 = new AdView(mActvity, bnr_ad_id, AdSize.BANNER_HEIGHT_50);
                    adContainer.removeAllViews();
                    adContainer.addView(adViewBnr50);

                    adViewBnr50.loadAd(adViewBnr50.buildLoadAdConfig().
                            withAdListener(adLst1).build());
                }


            } catch (Exception ex) {
                Log.e(TAG, "IntiBnr err:" + ex.toString());
            }
        }
    }
    /**
     * Shared by all three banner kinds. It only records in bnr_fail whether the latest banner
     * request failed; LoadBnr resets that flag to false before each request.
     */
    static class AdBnrLstn implements AdListener{
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d(TAG, "LoadBnr onError: " + "bnr_typ: " + bnr_no + " ," + adError.getErrorMessage());
            bnr_fail = true;
        }
        @Override
        public void onAdLoaded(Ad ad) {
            Log.d(TAG, "LoadBnr onAdLoaded: " + bnr_no );
            bnr_fail = false;
        }
        @Override
        public void onAdClicked(Ad ad) {
        }
        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
    public static void LoadfullAd(){
        // Cleared before the request, so full_rdy turns true only after this load's onAdLoaded.
        full_rdy = false;
        try {
Log.d(TAG,"LoadfullAd ad1:"+AdUtil.show_fc);
            // The interstitial loads for any show_fc except "0", whereas banners need "1".
            if (! AdUtil.show_fc.equalsIgnoreCase("0")) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }catch (Exception ex){
            Log.d(TAG,"LoadfullAd err:"+ ex.toString());
        }
    }

    /**
     * Clears full_rdy before showing, so the same loaded ad is not reported as ready again; only a
     * later onAdLoaded sets it back to true.
     */
    public static void ShowAd(){
        full_rdy = false;
        interstitialAd.show();
    }
}
