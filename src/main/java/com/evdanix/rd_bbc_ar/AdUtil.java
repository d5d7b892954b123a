/*
 * Drives the app's ad rotation from static state shared by every caller. Initi keeps the activity,
 * reads the ad1/ad2 preferences, initialises the AdMob, Facebook and Unity wrappers and starts a
 * countdown timer. Ticks periodically rotate banner sources through loadBnrLoop. When the timer
 * finishes and MainActivity.active is true, ShowFullAd shows an interstitial and restarts the
 * timer; otherwise onFinish does not restart it. Initi must run before the timer fires, because
 * loadBnrLoop and onFinish use mAct.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

public class AdUtil {
    static MainActivity mAct;
    public static String show_fc = "1";
    public static String show_admob = "1";
    private static int bnr_cnt = 0;
    public static String admob_fc_bnr = "2";
    public static String admb_fc = "2";
    private static String TAG = "AdUtil_ad_";
    private static CountDownTimer ad_Timer;
    private static int ad_tmr_intrv = 5;//mn
    /**
     * Step in the 1..3 banner cycle; starting at 2 makes the first rotation take the Unity
     * fallback check.
     */
    private static int bnr_no = 2;

    public static void Initi(MainActivity ma) {
        mAct = ma;
        show_fc = Globalvar.GetPref(ma, "ad1");
        show_admob = Globalvar.GetPref(mAct, "ad2");
        Log.d(TAG, "GetPref admb_fc:" + admob_fc_bnr + "," + show_fc + "," + show_admob);
        glb_admobAd1.IntAdmob(ma,false);
        glb_facebookAd1.IntFacebook(ma,true);
        glb_UnityAd1.InitiAd(ma,false);
        start_adFull_Timer(ma);
    }


    /**
     * Loads only in wrappers whose full_rdy is false, so an ad that is already loaded is not
     * replaced; Unity is never asked to load here.
     */
    private static void Load_Interstitial_Ads() {
        Log.d(TAG, "Load_Interstitial_Ads: ");
        if (!glb_admobAd1.full_rdy) glb_admobAd1.LoadfullAd();
        if (!glb_facebookAd1.full_rdy) glb_facebookAd1.LoadfullAd();
    }

    private static Boolean fullAdShown()    {
        return (glb_admobAd1.full_shown || glb_facebookAd1.full_shown|| glb_UnityAd1.full_shown);
    }


    private static void ShowAdLoop() {
        Log.d(TAG, "ShowAdLoop:glb_admobAd1.full_shown: " + glb_admobAd1.full_shown+" ,glb_facebookAd1.full_shown: "+ glb_facebookAd1.full_shown);
        // Shows at most one interstitial, and none while any provider reports one on screen;
        // Facebook is tried first, then AdMob, then Unity.
        if (!fullAdShown()) {
            if (glb_facebookAd1.full_rdy) {
                glb_facebookAd1.ShowAd();
            } else if (glb_admobAd1.full_rdy) {
                glb_admobAd1.showInterstitial();
            } else if (glb_UnityAd1.full_rdy()) {
                glb_UnityAd1.showInterstitial();
            }

        }
    }

    private static void loadBnrLoop() {
        Log.d(TAG, "loadBnrLoop bnr_no: " + bnr_no);
        glb_facebookAd1.IncBnrNo();
        // Step 2 loads a Unity banner only if the Facebook banner failed, and step 3 loads an
        // AdMob banner only if both Facebook and Unity failed; the other branches request a
        // Facebook banner.
        if (bnr_no == 1) glb_facebookAd1.LoadBnr();
        if (bnr_no == 2 && glb_facebookAd1.bnr_fail) {
            glb_UnityAd1.LoadBnrAd();
        }
        else {
            glb_facebookAd1.LoadBnr();
        }
        if (bnr_no == 3 && glb_facebookAd1.bnr_fail && glb_UnityAd1.bnr_fail) {
            glb_admobAd1.loadBnr(1,mAct);
        }
        else {
            glb_facebookAd1.LoadBnr();
        }
        bnr_no++;
        if (bnr_no >= 4) {
            bnr_no = 1;
        }
    }

    public static void ShowFullAd(Context c) {
        Log.d(TAG, "ShowFullAd: active " );
        Load_Interstitial_Ads();
        ShowAdLoop();
        start_adFull_Timer(c);
    }

    private static void read_ad_timer_interval(Context context){
        String ss= Globalvar.GetPref(context,"ad_tmr");
        Log.d(TAG, "read_ad_timer_interval: Pref ad_tmr:"+ss );
        // Only a positive integer replaces ad_tmr_intrv; an empty, zero, negative or unparsable
        // value keeps the previous interval, which is 5 at first.
        if(!ss.equalsIgnoreCase("")) {
            try {
                int ad_tmr_intrv_tmp = Integer.parseInt(ss);
                if (ad_tmr_intrv_tmp > 0)ad_tmr_intrv = ad_tmr_intrv_tmp;
            } catch (Exception ex) {
                Log.e(TAG, "ad_tmr_intrv = Integer.parseInt(ss):" + ex.toString());
            }
        }
    }

    public static void start_adFull_Timer(final Context context) {
        // Cancelling first keeps a single timer running when Initi and ShowFullAd both start one.
        cancel_ad_Timer();
        read_ad_timer_interval(context);
        long tm_slice=18000;
        Log.d(TAG, "start_ad_Timer ad_tmr_intrv: " + ad_tmr_intrv+" ,tm_slice: " + tm_slice );
        // Runs for ad_tmr_intrv * 55 s, so 5 gives 275000 ms, with an 18 s tick; bnr_cnt starts at
        // 0 and carries over between timers, so banners rotate on the sixth tick, then every fifth
        // (90 s).
        ad_Timer = new CountDownTimer(ad_tmr_intrv  *(60  -5) * 1000, tm_slice) {
            public void onTick(long millisUntilFinished) {
                bnr_cnt++;
                if (bnr_cnt >= 6) {
                    bnr_cnt = 1;
                    loadBnrLoop();
                }
                Log.d(TAG, "onTick millisUntilFinished: "+ millisUntilFinished+",bnr_cnt:" + bnr_cnt+" ,active:" + MainActivity.active  );
            }
            public void onFinish() {
                Log.d(TAG, "onFinish: "+ MainActivity.active);
                if (MainActivity.active) ShowFullAd(context);
                // Runs on every finish whether or not an ad was shown.
                glb_anim.load_rnd_bck();
                if(glb_anim.mnth_passed(mAct)) mAct.Start_Get_Images();
            }
        }.start();
    }

    private static void cancel_ad_Timer() {
        if (ad_Timer != null) ad_Timer.cancel();
    }

}
