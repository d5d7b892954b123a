/*
 * Shows the now-playing screen: the station title and country, a back arrow that vibrates and asks
 * MainActivity to show fragment 1, and a spinning image while the player buffers. After the view
 * is built, it fills two static tables of bundled drawables. 700 ms later it picks random
 * background and radio pictures, preferring numbered files under the app's files/images folder and
 * falling back to the tables. The static mActivity is set in onCreateView and is used by the click
 * handler, the image loaders and the static animation helpers, so those need onCreateView to have
 * run first. Horizontal drags on the main layout are measured but only logged.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;

import java.io.File;

/**
 * Fields hold views found in onViewCreated. The static ones outlive any single instance and are
 * shared with the static helpers below.
 */
public class FrgPlay extends Fragment implements View.OnClickListener {

    private static String TAG = "play_frag_";
    ImageView img_back;
    ImageView img_rd2;
    TextView txNm;
    LinearLayout ll;
    /**
     * Set in onCreateView only when the host is a MainActivity. Every later use dereferences it,
     * so the host must be that activity.
     */
    static MainActivity mActivity;

   /**
    * FrgRdList.onListItemClick sets this to the row's two text lines joined by \n\r. It is read
    * once per onViewCreated, so a later change shows only when the view is rebuilt.
    */
   public static String radio_name = "";
    Button b1;

    /**
     * Fallback backgrounds, indexed 0 to 9 by load_rnd_bck. They are filled in onViewCreated, so
     * every slot holds 0 until then.
     */
    static int[] imgBck_Array = new int[10];
    /**
     * Fallback radio pictures for load_rnd_radio, also filled in onViewCreated.
     */
    static int[] imgRd_Array = new int[12];

    /**
     * Touch x positions at finger down and finger up, used to measure a horizontal drag.
     */
    float x1;
    float x2;

    public FrgPlay() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The field is static, so the reference stays until the next fragment of this class is
        // created by a MainActivity.
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();

        }
        return inflater.inflate(R.layout.actv_play_radio, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        ll = rootView.findViewById(R.id.rel_main);
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = event.getX();
                        float deltaX = x2 - x1;
                        Log.d(TAG, "onTouch: " + deltaX);
                        // Drags shorter than 20 px either way are ignored. Example: down at x=300
                        // and up at x=250 gives deltaX=-50, logged as right to left. Up at x=310
                        // gives 10, and nothing is logged.
                        if (deltaX < -20) {
                            Log.d(TAG, "onTouch: Right To Left");
                        } else if (deltaX > 20) {
                            Log.d(TAG, "onTouch: Left To Right");
                        }
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the view keep receiving the rest of
                // the gesture, including the ACTION_UP that reads x2.
                return true;
            }
        });

        img_back = rootView.findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short 50 ms vibration gives tap feedback before the screen switches.
                Vibrator vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(50);

                mActivity.ShowFragment(1);
            }
        });

        img_rd2 = rootView.findViewById(R.id.img_ref1);

        txNm = rootView.findViewById(R.id.txt_rd_nm);
        txNm.setText(radio_name);
        // txNm is reused: from here on it refers to the country label, not the station title.
        txNm = rootView.findViewById(R.id.txt_cntry);
        txNm.setText(MainActivity.cntry_nm);

        // The tables are static and are refilled each time the view is created.
        imgBck_Array[0] = R.drawable.rd_bck1;
        imgBck_Array[1] = R.drawable.rd_bck2;
        imgBck_Array[2] = R.drawable.rd_bck3;
        imgBck_Array[3] = R.drawable.rd_bck4;
        imgBck_Array[4] = R.drawable.rd_bck5;
        imgBck_Array[5] = R.drawable.rd_bck6;
        imgBck_Array[6] = R.drawable.rd_bck7;
        imgBck_Array[7] = R.drawable.rd_bck8;
        imgBck_Array[8] = R.drawable.rd_bck9;
        imgBck_Array[9] = R.drawable.rd_bck10;

        imgRd_Array[0] = R.drawable.rd1;
        imgRd_Array[1] = R.drawable.rd2;
        imgRd_Array[2] = R.drawable.rd3;
        imgRd_Array[3] = R.drawable.rd4;
        imgRd_Array[4] = R.drawable.rd5;
        imgRd_Array[5] = R.drawable.rd6;
        imgRd_Array[6] = R.drawable.rd7;
        imgRd_Array[7] = R.drawable.rd8;
        imgRd_Array[8] = R.drawable.rd9;
        imgRd_Array[9] = R.drawable.rd10;
        imgRd_Array[10] = R.drawable.rd11;
        imgRd_Array[11] = R.drawable.rd12;


        // The no-argument Handler is bound to the thread running onViewCreated, the main thread,
        // so the pictures load there 700 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                load_rnd_bck(1);
            }
        }, 700);
        // Matches the buffering spinner to the player's state at the moment the screen opens.
        // Later state changes need another set_play_sts call.
        set_play_sts(glb_exoplay.md_player.getPlaybackState());

    }

    /**
     * Shows and spins the radio image only while the player is buffering; any other state stops
     * the animation and hides the image. Failures are logged, so a missing view never escapes to
     * the caller.
     */
    public void set_play_sts(int plybk_sts) {

        try {
            Log.d(TAG, "set_play_sts: "+plybk_sts);
            if (plybk_sts == Player.STATE_BUFFERING) {
                img_rd2.startAnimation(MainActivity.rotation);
                img_rd2.setVisibility(View.VISIBLE);
            } else {
                img_rd2.clearAnimation();
                img_rd2.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ef) {
            Log.e(TAG, "mm:" + ef.toString());
        }
    }

    /**
     * Picks a file number 1 to 10 as (int)(Math.random()*10)+1. For example, 0.37 gives 3 and the
     * path .../images/rd4.png.
     */
    private void load_rnd_radio() {
        int rnd_ = (int) (Math.random() * 10);
        String rd_fl = mActivity.getFilesDir() + "/images/rd" + (rnd_ + 1) + ".png";

        try {
            // This view is searched in the whole activity layout, not in the fragment's root view.
            ImageView img_rd = mActivity.findViewById(R.id.img_rd);
            img_rd.setVisibility(View.VISIBLE);
            if (new File(rd_fl).exists()) {
                Log.d(TAG, "load_rnd_radio SetVwBckFile img_bck:" + rd_fl);
                SetVwBckFile(img_rd, rd_fl);
            } else {
                // The fallback draws a new index, so it need not match the missing file's number.
                // If rd4.png is missing, any of table entries 0 to 9 may be used.
                int rnd_l = (int) (Math.random() * 10);
                Log.d(TAG, "load_rnd_radio not exists() setBackgroundResource(imgBck) rnd_:" + rnd_l);
                img_rd.setBackgroundResource(imgRd_Array[rnd_l]);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Sets both the radio picture and the full-screen background. An error in either part is
     * logged and does not stop the other.
     */
    public void load_rnd_bck(int ord_) {
        Log.d(TAG, "load_rnd_bck");
        try {
            load_rnd_radio();

        } catch (Exception ex) {
            Log.e(TAG, "load_rnd_radio:" + ex.toString());

        }

        int rnd = (int) (Math.random() * 10);
        // Same numbering as load_rnd_radio: a random 0 to 9 becomes bck1.jpg to bck10.jpg.
        String img_bck = mActivity.getFilesDir() + "/images/bck" + (rnd + 1) + ".jpg";

        try {
            // cnst_top is looked up in the activity. A null result throws inside the try and is
            // only logged.
            CoordinatorLayout coordLt = mActivity.findViewById(R.id.cnst_top);
            if (new File(img_bck).exists()) {
                Log.d(TAG, "imgFile SetVwBckFile img_bck:" + img_bck);
                SetVwBckFile(coordLt, img_bck);
            } else {
                int rnd_ = (int) (Math.random() * 10);
                Log.d(TAG, "not exists() setBackgroundResource(imgBck) rnd_:" + rnd_);
                coordLt.setBackgroundResource(imgBck_Array[rnd_]);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Decodes the whole file into a Bitmap and sets it as the image content. A missing file leaves
     * the view unchanged.
     */
    private static void SetImgFile(ImageView imageView, String fle_Url) {
        File imgFile = new File(fle_Url);
        try {
            if (imgFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                imageView.setImageBitmap(myBitmap);


            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }

    }


    /**
     * Sets the file as the view's background rather than its image content. A missing file leaves
     * the background unchanged.
     */
    private static void SetVwBckFile(View vw, String fle_Url) {
        File imgFile = new File(fle_Url);
        try {
            if (imgFile.exists()) {

                Drawable myDraw = Drawable.createFromPath(imgFile.getAbsolutePath());

                vw.setBackground(myDraw);

            }
        } catch (Exception ex) {
            Log.e("SetImgFile", "" + ex.toString());
        }

    }

    /**
     * Runs animId on img_ref and sets it VISIBLE only in onAnimationEnd. The animation is loaded
     * through the static mActivity, so this works without an instance but needs mActivity already
     * set.
     */
    public static void shw_anm(final View img_ref, int animId) {
        Animation hide_ivg = AnimationUtils.loadAnimation(mActivity, animId);
        hide_ivg.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }


                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        img_ref.setVisibility(View.VISIBLE);

                    }
                });
        img_ref.startAnimation(hide_ivg);
    }


    /**
     * Mirror of shw_anm: the view's visibility is left as it is while animId plays and becomes
     * INVISIBLE only in onAnimationEnd.
     */
    public static void hide_anm(final View img_ref, int animId) {
        Animation hide_ivg = AnimationUtils.loadAnimation(mActivity, animId);
        hide_ivg.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }


                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        img_ref.setVisibility(View.INVISIBLE);

                    }
                });
        img_ref.startAnimation(hide_ivg);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Only logs; the views and static fields keep their values after detach.
     */
    @Override
    public void onDetach() {

        super.onDetach();

        Log.d("onDetach", "FrgPlay");
    }
}
