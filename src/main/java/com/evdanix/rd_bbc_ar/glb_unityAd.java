/*
 * Holds ad state flags and the activity. Inti stores the activity, calls loadBnr with type 1 when
 * wbanner is true, then LoadfullAd, which reads the "ad3" preference through the stored activity.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.util.Log;

public class    glb_unityAd {
    private static String TAG="unity_ad_";
    static MainActivity mActivity;


    private static String bnr_ad_id="YOUR_BANNER_AD_UNIT_ID";
    private static String bnr_ad_id2="YOUR_BANNER_AD_UNIT_ID_2";
    private static String full_ad_id="YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String full_ad_id2="YOUR_INTERSTITIAL_AD_UNIT_ID_2";

    /**
     * Public flags other classes can read; loadBnr resets bnr_fail.
     */
    public  static boolean full_shown=false,full_rdy=false,bnr_fail=false;

    /**
     * Must run before LoadfullAd, which reads mActivity; a null wbanner throws on unboxing outside
     * the try.
     */
    public static void Inti(MainActivity mactivity,Boolean wbanner){

        Log.d(TAG,"Inti :"+wbanner);
        mActivity=mactivity;
        if(wbanner) loadBnr(1,mactivity);
        try{
            LoadfullAd();
        }
        catch(Exception e){
            Log.d(TAG,"loadAd err:" +e.toString());
        }


    }


    public static void loadBnr(int typ,Context mActivity){
        try{
            bnr_fail=false;
            Log.d(TAG,"loadBnr: "+typ);
        }
        catch (Exception e){
            Log.e(TAG,"loadBnr:"+e.toString());
        }
    }



    public static void LoadfullAd(){
        try{
            Log.d(TAG,"LoadfullAd mActvity:");
            String ad3     =Globalvar.GetPref(mActivity,"ad3");
            Log.d(TAG,"LoadfullAd ad3:"+ad3);
            ad3.equalsIgnoreCase("0");
        }
        catch (Exception e){
            Log.e(TAG,"LoadfullAd err:"+e.toString());
        }
    }

    public static void ShowAd(){

    }
}
