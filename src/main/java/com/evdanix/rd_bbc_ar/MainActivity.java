/*
 * Hosts a radio-streaming screen that moves between a country list, a station list, a play screen
 * and a web page by swapping fragments into one container. Startup shows a progress dialog, opens
 * the database helper and runs loadCntDbCntry. That task fills the shared RdClc list off the main
 * thread, then posts code 60200 so mHandler shows the country list. Background tasks reach the
 * activity through the static mAct and post integer codes through Snd_mHandlerMsg, and mHandler
 * turns each code into a UI step on the main thread. Playback goes through glb_exoplay, and the
 * play button's icon and spin animation follow the player state passed to PlayerStateChange.
 */
package com.evdanix.rd_bbc_ar;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    private int ly_no = 0;

    private int ad_ser = 0;


    /**
     * Shared list behind whichever list screen is showing. load_MenuCntry and load_MenuRadio each
     * assign a new list of rows keyed M_ID, M_NM, M_SN and so on, so a reader still holding the
     * old reference keeps the old rows.
     */
    public static List<HashMap<String, String>> RdClc;
    public boolean bCopy_new_images = false;

    /**
     * Bound by bind_play_btn from a fragment's view; code that touches fab_play before that
     * binding throws.
     */
    static ImageView fab_play, img_rew;

    private int numMessagesOne = 0;


    private boolean stop_pause = false;

    protected PowerManager.WakeLock mWakeLock;
    /**
     * Set in onCreate and read by the static handler, the nested tasks and hideKeyboard, so all of
     * them act on the most recently created instance.
     */
    static MainActivity mAct;
    static BinderRdList bindingData;
    static BinderCntryList bindingData2;
    static Animation rotation, rotation2;
    /**
     * Busy flags for the two download tasks: Start_Get_Images starts none, and code 71000 skips
     * the image change, while either is true.
     */
    static public Boolean get_file_task_bck = false, get_file_task_rd = false;
    public static ProgressDialog dialog;
    public static Fragment fragment;
    private Menu nv_mnu;
    private static CountDownTimer ad_Timer = null;
    private static int ad_tmr_intrv = 5;
    private static int notificationIdOne = 121;
    private NotificationManager myNotificationManager;
    /**
     * rd_url is the stream that play and resume use, and an empty value means no station is
     * chosen. rd_nm1 holds the last toggled station name for play_radio_url and starts as "0".
     */
    public static String rd_nm1 = "0", rd_url = "", rd_nm = "", cntry_id = "", cntry_nm = "";
    /**
     * frgmnt_id records the screen last shown: 0 country list, 1 station list, 2 play screen, or
     * the nav_prv item id for the privacy page. Back navigation and onResume branch on it.
     */
    public static int frgmnt_id = 0, sel_id = 0, sel_id1 = 0;
    public static boolean bfrstData = true, bFav = false;
    static String srch_txt = "";

    /**
     * Set only by the progress dialog's cancel listener.
     */
    public static Boolean dcancel = false;
    public static Boolean getWeb_running = false;
    /**
     * False while paused or while the exit dialog is open; true again on resume or when the exit
     * is declined.
     */
    static boolean active = true;
    private static String TAG = "mn_actv";
    public static String[] ad_data;
    public static String dwn_folder = "";
    public static String myDbFileFullName, DB_NAME = "ydev_app.db";
    public static int rew_cnt;
    public String pckg_nm = "pckg";
    static Boolean keep_dwn_loop = true;
    public String sHtml = "";
    /**
     * Count of finished image downloads since Start_Get_Images last reset it, raised once per code
     * 72000.
     */
    public int tot_dwn_file = 0;
    static int get_img_loop_timer = 0;

    private static String[] rd_cfg_data;
    public static List<HashMap<String, String>> rdDataCollection;
    /**
     * Bound to the main looper, so every branch runs on the UI thread even when the message comes
     * from a background task. Each code is tested by its own if, and a code with no branch is only
     * logged.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        String tg = "mHandler";

        public void handleMessage(Message msg) {
            Log.d(TAG, " handleMessage " + msg.toString());
            if (msg.what == 50100) {
                try {
                    Log.d(tg + " 58800", "");
                    // Reloads the station list for cntry_id off the main thread; the task answers
                    // with code 60100.
                    new loadDbRd().execute("");
                } catch (Exception ex) {
                    Log.e(tg + "  Error:" + msg.what, "" + ex.toString());
                }

            }
            if (msg.what == 60100) {
                try {

                    Log.d(TAG, "mHandler 60100 RdClc size=" + RdClc.size());
                    // RdClc.size() throws if no list has been loaded yet, and then the fragment is
                    // not shown; the catch only logs it.
                    mAct.ShowFragment(1);
                } catch (Exception ex) {
                    Log.e(tg + "  Error:" + msg.what, "" + ex.toString());
                }
            }
            //from loadCntDbCntry task
            if (msg.what == 60200) {
                try {
                    Log.d(TAG, " mHandler 60200 RdClc size=" + RdClc.size());
                    mAct.ShowFragment(0);
                } catch (Exception ex) {
                    Log.e(tg + "  Error:" + msg.what, "" + ex.toString());
                }
            }
            if (msg.what == 71000) {
                Log.d("DownloadFileAsync_", MainActivity.get_file_task_bck + " , " + MainActivity.get_file_task_rd);
                // Images change only once both downloads are idle, and "1" is then stored under
                // dt_ins_b.
                if (!MainActivity.get_file_task_bck && !MainActivity.get_file_task_rd) {
                    mAct.change_images();
                    Globalvar.PutPref(mAct, "dt_ins_b", "1");
                }
            }
            //update  download image
            if (msg.what == 72000) {
                mAct.DownloadFile_update();
            }
            // Takes the same back-navigation step as the back key.
            if (msg.what == 88800) {
                mAct.btnExitClick(null);
            }

        }
    };

    /**
     * Sets the drawer header text to the app name, a dash and the version. Any lookup failure is
     * logged and the header is left as it was.
     */
    public void setNav_txt1(String msg) {
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            View headerView = navigationView.getHeaderView(0);
            TextView nav_txt1 = headerView.findViewById(R.id.nav_txt1);
            nav_txt1.setText(getString(R.string.app_name) + " - " + Globalvar.getSoftwareVersion(this));
        } catch (Exception ex) {
            Log.e("setNav_txt1", ex.toString());
        }
    }

    //hide soft keypad
    public static void hideKeyboard() {
        Log.e("  hideKeyboard", "hideKeyboard");
        // When nothing has focus, a fresh View stands in so there is still a view to take a window
        // token from.
        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mAct.getCurrentFocus();
        if (view == null) {
            view = new View(mAct);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The dialog stays up until loadCntDbCntry finishes and dismisses it; cancelling it with
        // back only sets dcancel.
        dialog = new ProgressDialog(this);//show progress dialog
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dcancel = true;

            }
        });
        dialog.show();
        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        dialog.show();

        mAct = this;
        //keep the screen on (dimmed) while the app runs
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Dim wake lock held for the activity's lifetime and released in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mytag1");
        mWakeLock.acquire();

        try {
            // Takes the third dotted segment of the package name, e.g. "com.evdanix.rd_bbc_ar" gives
            // "rd_bbc_ar". A shorter name throws, and the default "pckg" is kept.
            pckg_nm = getPackageName().split("\\.")[2];
        } catch (Exception ex) {
        }

        // Path under the app's private files directory where the database file is expected; the
        // load tasks only log it.
        myDbFileFullName = getFilesDir() + "/" + DB_NAME;
        Log.d(TAG, "onCreate: " + myDbFileFullName);
        Log.d(TAG, "onCreate");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar still anchors the drawer toggle below, even though the action bar is hidden.
        getSupportActionBar().hide();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        AdUtil.Initi(mAct); //set ads

        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation2 = AnimationUtils.loadAnimation(this, R.anim.rotate_rev2);
        rotation2.setRepeatCount(Animation.INFINITE);
        // Runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            //for anim of starting.
            glb_anim.IntAnim(this);
        }
        setNav_txt1("");

         // Created before the country task starts, because load_MenuCntry reads Globalvar.dbhelper
         // on its worker thread.
         Globalvar.dbhelper = new DBHelper(mAct);
         Globalvar.dbhelper.checkDataBase(mAct, false);

        glb_getWdata.call_getWeb(mAct, 1, "", "");
        // Plain execute runs on AsyncTask's serial executor. The time task below goes to the
        // thread pool and may run alongside it.
        new loadCntDbCntry().execute("");
        glb_auto_update.Int(mAct);
        new Rd_NTP_Time(mAct).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        glb_anim.load_rnd_bck(); //load background pic
    }


    /**
     * Receives the time result and only logs it.
     */
    public void NTP_end(String data) {Log.d("mm3u end", data);     }

    // start background image downloads
    public void Start_Get_Images() {
        Log.d(TAG, "Start_Get_Images");
        // Both downloads start together or not at all, and only when neither is already running.
        if (!get_file_task_bck && !get_file_task_rd) {
            try {
                tot_dwn_file = 0;
                get_img_loop_timer = 0;
                // Both tasks go to the thread pool, so they download in parallel instead of
                // queueing behind each other.
                new DownloadFileAsync_bck(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                new DownloadFileAsync_Rd(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            } catch (Exception ex) {
                Log.e("Start_Laod_Images", "e: " + ex.toString());
            }
        }
    }

    //update on each download file
    public void DownloadFile_update() {
        try {
            tot_dwn_file++;
            // Progress is counted against 20 files: the 5th call gives 5 * 100.0 / 20.0 = 25.00.
            // The value is only logged.
            double prg = tot_dwn_file * 100.0 / 20.0;
            Log.d("DownloadFile_update", String.format("%.2f", prg) + ", 30");
        } catch (Exception ex) {
            Log.e("DownloadFile_update", "e: " + ex.getMessage());
        }
    }

    public static void show_snakText(String msg) {
        // Anchored to the cnst_top view, which has to be in the current layout.
        Snackbar.make(mAct.findViewById(R.id.cnst_top), msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    public void keepScreenOn(boolean bTest) {
        // FLAG_TURN_SCREEN_ON is set and cleared together with FLAG_KEEP_SCREEN_ON.
        if (bTest) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    public void bind_play_btn(View view) {
        Log.d(TAG, "bind_play_btn: ");
        fab_play = view.findViewById(R.id.fab_play);
        // Ready or buffering counts as playing, so the button starts as stop; any other state
        // shows play. md_player has to exist already, or this throws.
        if (glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY || glb_exoplay.md_player.getPlaybackState() == Player.STATE_BUFFERING)
            fab_play.setImageResource(R.drawable.stop);
        else
            fab_play.setImageResource(R.drawable.play);

        fab_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vb.vibrate(50);
                // A tap toggles. A playing stream is stopped; otherwise rd_url starts only when
                // online and a url is chosen. An empty rd_url while online leaves the button
                // unchanged.
                if (glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY || glb_exoplay.md_player.getPlaybackState() == Player.STATE_BUFFERING) {
                    glb_exoplay.md_player.stop();
                    fab_play.clearAnimation();
                    fab_play.setImageResource(R.drawable.play);
                } else {
                    if (glb_exoplay.isOnline()) {
                        if (!rd_url.equalsIgnoreCase("")) {
                            fab_play.setImageResource(R.drawable.stop);
                            fab_play.startAnimation(rotation);
                            glb_exoplay.play_stream(rd_url);
                            change_images();
                        }
                    } else {
                        fab_play.setImageResource(R.drawable.play);
                        fab_play.clearAnimation();
                    }

                }
            }
        });
        img_rew = view.findViewById(R.id.fab_scrn);
        img_rew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button opens the play screen, and bind_Btns then restarts rd_url if
                // the player is ready.
                ShowFragment(2);
            }
        });
    }

    private void bind_Btns(int frg) {
        Log.d(TAG, "bind_Btns: " + frg);
        // The first call creates the player. Later calls restart the stream only for the play
        // screen, so opening screen 2 replays rd_url.
        if (!glb_exoplay.ply_rdy) {
            glb_exoplay.IntiPlayer(this);
            Snd_mHandlerMsg(57400, 0, 0);
        } else {

            if (frg == 2) {
                glb_exoplay.play_stream(rd_url);
            }
        }
    }

    public void play_radio_url() {
        Log.d(TAG, "play_radio_url: rd_nm: " + rd_nm + ",rd_nm1:" + rd_nm1);
        // Toggle keyed on station name. Starting with rd_nm1 "0", choosing "A" plays and stores
        // "A". Choosing "A" again stops, clears rd_nm and stores "", so a third choice of "A"
        // plays again.
        if (!rd_nm.equalsIgnoreCase(rd_nm1)) {
            fab_play.startAnimation(rotation);
            glb_exoplay.play_stream(rd_url);
            keepScreenOn(true);
        } else {
            glb_exoplay.md_player.stop();
            keepScreenOn(false);
            rd_nm = "";
        }
        rd_nm1 = rd_nm;
    }

    public void PlayerStateChange(int sts) {
        Log.d(TAG, "PlayerStateChange sts:" + sts);
        // READY stops the spin and shows stop, BUFFERING spins with rotation2, and IDLE shows
        // play. Other states, such as ENDED, leave the button alone.
        if (sts == Player.STATE_READY) {
            fab_play.clearAnimation();
            fab_play.setImageResource(R.drawable.stop);
        } else if (sts == Player.STATE_BUFFERING) {
            fab_play.setImageResource(R.drawable.stop);
            fab_play.startAnimation(rotation2);
        } else if (sts == Player.STATE_IDLE) {
            fab_play.clearAnimation();
            fab_play.setImageResource(R.drawable.play);
        }

        // Forwards the state to the play screen. The cast to FrgPlay holds because ShowFragment
        // sets frgmnt_id 2 together with a new FrgPlay.
        if (frgmnt_id == 2)
            ((FrgPlay) fragment).set_play_sts(sts);
    }

    public void PlayerErr() {
        fab_play.clearAnimation();
        fab_play.setImageResource(R.drawable.play);
    }

    @Override
    public void onDestroy() {
        // Releases the lock taken in onCreate.
        mWakeLock.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        Log.d(TAG, "onResume frgmnt_id: " + frgmnt_id + ", active:" + active);
        if (glb_exoplay.md_player != null) {
            int sts = glb_exoplay.md_player.getPlaybackState();
            Log.d(TAG, "onResume PlayerState ChangeResume State:" + sts);
            // A stream that ended while the screen was away is restarted if a url is chosen.
            if (sts == Player.STATE_ENDED && !rd_url.equalsIgnoreCase(""))
                glb_exoplay.play_stream(rd_url);
            if (sts == Player.STATE_IDLE) {
                try {
                    fab_play.clearAnimation();
                    fab_play.setImageResource(R.drawable.play);
                } catch (Exception ex) {
                    //frg com not initialised
                }
            }
        }
        // While the country list is the current screen, each resume replaces it with a fresh one.
        if (frgmnt_id == 0)
            ShowFragment(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        Log.d(TAG, "onPause active: " + active);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back follows the same screen chain as the exit button.
            btnExitClick(null);
        }
    }

    /**
     * Back walks the screens play (2) -> station list (1) -> country list (0), and from the privacy
     * page to the country list. Only at the country list does it ask before exiting.
     */
    public void btnExitClick(View v) {
        Log.d(TAG, "btnExitClick frgmnt_id:" + frgmnt_id);
        if (frgmnt_id == 2) {
            ShowFragment(1);
        } else if (frgmnt_id == 1 || frgmnt_id == R.id.nav_prv) {
            ShowFragment(0);
        } else {
            // Cleared while the dialog is up; "No" sets it back.
            active = false;
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.s_end))
                    .setMessage(getString(R.string.s_cnfrm_ext))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int i) {
                                    Log.d(TAG, "onClick: which:" + i);
                                    // Stops playback, finishes the activity and ends the process.
                                    glb_exoplay.md_player.stop();
                                    MainActivity.this.finish();
                                    System.exit(0);
                                }
                            }
                    )
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int i) {
                                    Log.d(TAG, "onClick: no");
                                    active = true;
                                }
                            }
                    )
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // These two are separate ifs ahead of the else-if chain below, so they are handled first
        // whatever the chain then matches.
        if (id == R.id.nav_prv) {
            ShowFragment(id);
        }
        if (id == R.id.nav_back) {
            ShowFragment(0);
        }

        if (id == R.id.nav_share) {
            Globalvar.share_ap(MainActivity.this);
        } else if (id == R.id.nav_end) {
            glb_exoplay.md_player.stop();
            finish();
            System.exit(0);
        } else if (id == R.id.nav_more_app) {
            Globalvar.show_google_play_apps(this);
        } else if (id == R.id.nav_rate) {
            Globalvar.rate_app(this);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void ShowFragment(int frg) {
        Log.d(TAG, "ShowFragment: " + frg);
        // Recorded before the fragment is built. frgmnt_id changes even when frg matches none of
        // the cases below, and then the previous fragment is placed again.
        frgmnt_id = frg;
        if (frg == 2)
            fragment = new FrgPlay();
        if (frg == 0)
            fragment = new FrgaCntryList();
        if (frg == 1)
            fragment = new FrgRdList();
        if (frg == R.id.nav_prv) {
            fragment = new FrgWeb();
            // Opens the privacy page: FrgWeb is created and Globalvar.web_url is pointed at the
            // privacy policy.
            Globalvar.web_url = "http://radioapps.example/and_privacy/privacy.html";
        }
        try {
            Log.d(TAG, "ShowFragment: 2");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_in_from_bottom, R.anim.fragment_slide_out_to_right);
            // This second call replaces the animations set just above, so enter, exit, pop_enter
            // and pop_exit are the ones used.
            ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            ft.replace(R.id.container1, fragment);
            ft.commit();
            // Runs after commit, so a null RdClc only throws into the catch; the transaction is
            // already committed.
            Log.d(TAG, "ShowFragment wrd sz:, Rdc:" + RdClc.size());
        } catch (Exception ex) {
            Log.e(TAG, "ShowFragment err: " + ex.toString());
        }
        // Runs even if the transaction failed, so the player is set up on the first screen shown.
        bind_Btns(frg);

    }

    public void change_images() {
        if (glb_exoplay.md_player.getPlaybackState() == Player.STATE_READY) {
            Log.d(TAG, "change_images: ");
        }
    }

    //send to handller
    public static void Snd_mHandlerMsg(int msgNo, int kp_loop, int arg) {
        Log.d(TAG, "Snd_mHandlerMsgMsgWhat: " + msgNo);
        // obtainMessage takes a pooled Message; kp_loop and arg go to the handler as arg1 and
        // arg2.
        Message msg = mHandler.obtainMessage();
        msg.what = msgNo;
        msg.arg1 = kp_loop;
        msg.arg2 = arg;
        mHandler.sendMessage(msg);
    }

    //set fv in col
    public static void setCol_fv(List<HashMap<String, String>> wordColc, String id, String fv) {
        Log.d(TAG, "setCol_fv: ");
        // Every row whose M_ID matches, ignoring case, is replaced by a new map with M_FAV set to
        // fv, so duplicates all change. Only the listed keys are copied, so a country row's M_TOT
        // is dropped, and a row with a null M_ID throws.
        for (int i = 0; i < wordColc.size(); i++) {
            if (wordColc.get(i).get("M_ID").equalsIgnoreCase(id)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("M_ID", wordColc.get(i).get("M_ID"));
                map.put("M_NM", wordColc.get(i).get("M_NM"));
                map.put("M_NMA", wordColc.get(i).get("M_NMA"));
                map.put("M_DTL", wordColc.get(i).get("M_DTL"));
                map.put("M_URL", wordColc.get(i).get("M_URL"));
                map.put("M_FAV", "" + fv);
                map.put("M_TYP", wordColc.get(i).get("M_TYP"));
                map.put("M_SN", "" + wordColc.get(i).get("M_SN"));
                wordColc.set(i, map);
            }
        }
    }

    public int getRdOrd(String rd_id) {
        Log.d(TAG, "getRdOrd: ");
        for (int i = 0; i < RdClc.size(); i++) {
            // Ids are compared as integers, so "07" matches "7". A non-numeric id throws
            // NumberFormatException, which is not caught here. Returns the index of the first
            // match, or -1.
            if (Integer.parseInt(RdClc.get(i).get("M_ID")) == Integer.parseInt(rd_id)) {
                return i;
            }
        }
        return -1;
    }

    //load radio list into RdClc
    public void load_MenuRadio(Boolean Fv_Only, String s_str) {
        Log.d(TAG, "load_MenuRadio : " + cntry_id);
        // "1" asks the database for favourites only and "0" for all stations of cntry_id that
        // match s_str.
        String fav_sel = "0";
        if (Fv_Only)
            fav_sel = "1";
        try {
            ArrayList<String> mnu_nm = Globalvar.dbhelper.getAllRadioData(cntry_id, s_str, fav_sel);
            Log.d(TAG, "load_MenuRadio: " + mnu_nm.size());
            // An empty result gives an empty RdClc, not the previous list.
            Log.d(TAG, "load_MenuRadio: mnu_nm.get(0) " + (mnu_nm.isEmpty() ? "" : mnu_nm.get(0)));
            int tot = mnu_nm.size();
            // A fresh list is assigned before the loop, so a failure inside it leaves RdClc with
            // the rows added so far.
            RdClc = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < tot; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Each row needs at least seven "::" fields, in the order of the keys below; a
                // shorter row throws and loading stops there. M_SN is the row's position in the
                // list.
                String[] dt = mnu_nm.get(i).split("::");
                map.put("M_ID", dt[0].trim());
                map.put("M_NM", dt[1]);
                map.put("M_DTL", dt[2].trim());
                map.put("M_URL", dt[3]);
                map.put("M_FAV", dt[4]);
                map.put("M_NMA", dt[5]);
                map.put("M_TYP", dt[6]);//typ
                map.put("M_SN", "" + i);
                RdClc.add(map);
            }
            Log.d(TAG, "load_MenuRadio RdClc size=" + RdClc.size() + "," + mnu_nm.get(1));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //load country list into RdClc
    public void load_MenuCntry(Boolean Fv_Only, String s_str) {
        Log.d(TAG, "load_MenuCntry 1");

        try {
            ArrayList<String> mnu_nm = Globalvar.dbhelper.getMenu("1");
            int tot = mnu_nm.size();
            RdClc = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < tot; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Country rows come as id::name::total, and each one starts with M_FAV "0".
                String[] dt = mnu_nm.get(i).split("::");
                map.put("M_ID", dt[0].trim());
                map.put("M_NM", dt[1]);
                map.put("M_TOT", dt[2].trim());
                map.put("M_FAV", "0");
                map.put("M_SN", "" + i);

                RdClc.add(map);
            }
            Log.d(TAG, "load_MenuRadio RdClc size=" + RdClc.size() + "," + mnu_nm.get(1));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //load db in back thread
    private static class loadDbRd extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "loadDbRd onPreExecute");
        }

        protected String doInBackground(String... avoid) {
            Log.d(TAG, "loadDbRd doInBackground:" + myDbFileFullName);
            try {
                //load data from Db
                mAct.load_MenuRadio(bFav, srch_txt);
            } catch (Exception ex) {
                Log.e(TAG, "loadDbRd loadDb task Error " + ex.toString());
            }
            return "";
        }

        protected void onPostExecute(String raw_text) {
            Log.d(TAG, "loadDbRd onPostExecute ");
            Snd_mHandlerMsg(60100, 0, 0);
        }
    }

    //load db in back thread This is for cntry list in menu
    private static class loadCntDbCntry extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "loadCntDbCntry onPreExecute");
        }

        protected String doInBackground(String... avoid) {
            Log.d(TAG, "loadCntDbCntry doInBackground:" + myDbFileFullName);
            try {
                mAct.load_MenuCntry(bFav, srch_txt);
            } catch (Exception ex) {
                Log.e(TAG, "loadCntDbCntry loadDb task Error " + ex.toString());
            }
            return "";
        }

        protected void onPostExecute(String raw_text) {
            Log.d(TAG, "loadCntDbCntry onPostExecute");

            // Dismissed even when loading failed, since doInBackground catches its errors and
            // always returns.
            dialog.dismiss();
            Snd_mHandlerMsg(60200, 0, 0);
        }
    }
}
