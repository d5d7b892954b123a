/*
 * Holds the app's picture choices in static state: IntAnim stores the activity and fills the radio
 * image table, load_rnd_bck picks a random background for the top layout, and getRndImgRd picks a
 * random radio image. GetRnd10bck deals out ten distinct ids from a pool of "001" to "100" kept as
 * JSON in shared preferences, refilling the pool when it runs low. mnth_passed compares today's
 * month and day with a stored MMdd value and rewrites it whenever it returns true. IntAnim must
 * run before load_rnd_bck and getRndImgRd, which rely on mActivity and the image table.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class glb_anim {

    private static String TAG="anm_";

    public static int rnd_radio_img=0;
    /**
     * imgRd_Array is indexed 0 to 11 by getRndImgRd; imgBck_Array is indexed 0 to 9 by the
     * fallback in load_rnd_bck.
     */
    public static int[] imgRd_Array = new int[12];
    public static int[] imgBck_Array = new int[10];

    private static MainActivity mActivity;
    public static boolean full_rdy=false;

    public static void IntAnim(MainActivity mainActivity){

        try{

            mActivity=mainActivity;

            imgRd_Array[0]= R.drawable.rd1;
            imgRd_Array[1]= R.drawable.rd2;
            imgRd_Array[2]= R.drawable.rd3;
            imgRd_Array[3]= R.drawable.rd4;
            imgRd_Array[4]= R.drawable.rd5;
            imgRd_Array[5]= R.drawable.rd6;
            imgRd_Array[6]= R.drawable.rd7;
            imgRd_Array[7]= R.drawable.rd8;
            imgRd_Array[8]= R.drawable.rd9;
            imgRd_Array[9]= R.drawable.rd10;
            imgRd_Array[10]= R.drawable.rd11;
            imgRd_Array[11]= R.drawable.rd12;
        }catch ( Exception ex){
            Log.e(TAG,ex.toString());
        }
    }

    /**
     * Leaves the background unchanged when the file is absent; exceptions are logged, not thrown.
     */
    private static void SetVwBckFile(View vw,String img_file){

        File imgFile = new File(img_file);

        try {
            if (imgFile.exists()) {
                //set background to drawable from file
                vw.setBackground(Drawable.createFromPath(imgFile.getAbsolutePath()));
            }
        }catch (Exception ex){
            Log.e(TAG,""+ex.toString());
        }
    }

    public static void load_rnd_bck(){

        Log.d(TAG,"load_rnd_bck");

        // Math.random() is below 1, so rnd_ is 0 to 9 and the file name runs from bck1.jpg to
        // bck10.jpg under the app's files directory.
        int rnd_=(int)(0 + Math.random()*10);// 0-9
        String img_bck=mActivity.getFilesDir() + "/images/bck"+(rnd_+1)+".jpg";

        CoordinatorLayout vw = mActivity.findViewById(R.id.cnst_top);

        try {

            if (new File(img_bck).exists()) {

                    Log.d(TAG, "imgFile SetVwBckFile img_bck:" + img_bck);

                    SetVwBckFile(vw,img_bck);

            } else {

                // The fallback draws a fresh index rather than reusing rnd_, so the resource
                // picked has no link to the missing file's number.
                rnd_=(int)(0 + Math.random()*10);// 0-9

                Log.d(TAG, "not exists() setBackgroundResource(imgBck) rnd_:" +rnd_);

                vw.setBackgroundResource(imgBck_Array[rnd_]);
            }

        }catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public static int getRndImgRd(){

        // Math.random()*12 truncates to 0 through 11, matching the twelve entries filled by
        // IntAnim.
        rnd_radio_img=(int)(0 + Math.random()*12);
        return imgRd_Array[rnd_radio_img];
    }

    private static void saveArrayList(Context cntst,ArrayList<String> list, String ky){
        Log.d(TAG,"saveArrayList: size() : "+list.size()+", ky:"+ky);

        // Uses the preference file named after the package; commit writes synchronously, so a read
        // straight after sees the new value.
        SharedPreferences prefs = cntst.getSharedPreferences(cntst.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(ky, json);
        editor.commit();
    }

    private static ArrayList<String> getArrayList(Context cntst,String ky){
        ArrayList<String> list=new ArrayList<String>();

        try {

            Log.d(TAG, "getArrayList key: " + ky);
            SharedPreferences prefs = cntst.getSharedPreferences(cntst.getPackageName(), Context.MODE_PRIVATE);

            Gson gson = new Gson();

            //empty = not saved yet
            String json = prefs.getString(ky, "");

            // An absent key reads as "", so the pool is seeded with "001" to "100": i = 0 gives
            // 1001, whose substring(1,4) is "001", and i = 99 gives 1100, or "100". The seed is
            // saved and read back as JSON, then parsed like any stored list.
            if (json.equalsIgnoreCase(""))
                        {

                 list.clear();

                //fill up with 1-100 as strings in format eg 001
                for (int i=0;i<100;i++) {
                    list.add(( (1000 + i + 1) + "").substring(1,4));
                }
                saveArrayList(cntst,list,ky);

                json = prefs.getString(ky, null);
                list.clear();
            }

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            return gson.fromJson(json, type);

        }catch (Exception ex){
            Log.e(TAG,"getArrayList:"+ex.toString());
        }
        // Reached only on an exception, returning the local list, which holds either nothing or
        // the freshly seeded ids depending on where the failure happened.
        return list;
    }

    public static ArrayList<String> GetRnd10bck(Context cntst,String key_nm){
       ArrayList<String> img_List=new ArrayList<String>();
       ArrayList<String> img_List_f=new ArrayList<String>();

        Log.d(TAG,"GetRnd10bck: "+key_nm+" ,isEmpty:"+img_List.isEmpty());

        try {

            String ky_back_radio = "";
            // Only "bck", in any letter case, selects the background pool; every other key name
            // shares the radio pool.
            if (key_nm.equalsIgnoreCase("bck")) {
                ky_back_radio = "back_pic_arr";
            } else {
                ky_back_radio = "radio_pic_arr";
            }
            //returns arr
              img_List = getArrayList(cntst,ky_back_radio);

              Log.d(TAG, "GetRnd10bck getArrayList: " + " ,size :" + img_List.size());

            // Fewer than 10 left means the pool is refilled with "001" to "100", as the first seed.
            if (img_List.size() < 10) {

                // The size check also guarantees the ten get calls below stay in range.
                img_List.clear();
                for (int i = 0; i < 100; i++) {
                    img_List.add(( (1000 + i + 1) + "").substring(1,4));
                }
            }

            // The pool is shuffled before its head is taken, so the ten picks are random and,
            // since each id appears once, distinct within one call.
            Collections.shuffle(img_List);
            Collections.shuffle(img_List);

            //take the first 10
            for (int i = 0; i < 10; i++) {
                img_List_f.add(img_List.get(i));
            }

            //remove those 10 that were taken
            for (int i = 0; i < 10; i++) {
                // Removing index 0 ten times drops exactly the ten ids just copied. A fresh pool
                // of 100 leaves 90 saved; after ten calls the saved list is empty, it reads back
                // as an empty list, and the next call refills it.
                img_List.remove(0);
            }

            //save remaining for next use
            saveArrayList(cntst, img_List, ky_back_radio);

            Log.d(TAG, "GetRnd10bck img_List: "+img_List_f.toString());

        }catch (Exception ex) {
    Log.e(TAG,"GetRnd10bck:"+ex.toString());
}
return img_List_f;
    }

    public static boolean mnth_passed(MainActivity mActivity){

        SimpleDateFormat dfDate_mth  = new SimpleDateFormat("MM");
        SimpleDateFormat dfDate_day  = new SimpleDateFormat("dd");

        Boolean bRes=false;

        String dt_mth=dfDate_mth.format(new Date());
        String dt_day=dfDate_day.format(new Date());

        try{

            int  d2 = Integer. parseInt(dt_day);

            Log.d(TAG, "mnth_passed: dt_mth+df_day :"+dt_mth+dt_day);

            String dt_p = Globalvar.GetPref(mActivity,"dt_ins");

            Log.d(TAG, "mnth_passed: dt_p Pref :"+dt_p);

            //if 1st time
            if(dt_p.length()<4){
                // An unset or shorter preference counts as a first run, so the result is true and
                // today's MMdd is written below.
                bRes=true;
            }
            else{
                // The stored value is MMdd: "0315" splits into month "03" and day 15.
                String dd_s = dt_p.substring(2,4);

                Log.d(TAG, "mnth_passed: dd_s:"+dd_s+","+dt_p);

                int d1 = Integer.parseInt(dd_s);

                String mt_p = dt_p.substring(0,2);

                Log.d(TAG, "mnth_passed: mt_p:"+mt_p);

                // True if the month differs and today's day number is above the stored one, or
                // the month is two or more on; 0315 then 0410 is false, 0416 and 0510 true, and
                // 0131 gives true on 0301.
                if(!mt_p.equalsIgnoreCase(dt_mth)){
                    if(d2>d1 || (Integer.parseInt(dt_mth) - Integer.parseInt(mt_p) + 12) % 12 > 1)
                        bRes=true;
                }

            }

        }catch(Exception ex){
            // A stored value that does not parse leaves bRes false, so the preference is not
            // rewritten.
            Log.e(TAG, "mnth_passed err :"+ex.toString());
        }

        Log.d(TAG, "mnth_passed:res :"+bRes);

        //insert and return true if dt_p.length()<4 or a month has passed as above

        if(bRes){
            //put dt
            Globalvar.PutPref(mActivity,"dt_ins",dt_mth+dt_day);

        }

        return bRes;
    }

}
