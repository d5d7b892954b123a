/*
 * Checks whether the store lists a newer version of the app than the installed one and, if so,
 * asks the user whether to open the store page. Int stores the activity in a static field and,
 * after a delay, calls ChkUpdate. ChkUpdate reads the installed versionName and starts
 * ForceUpdateAsync only while the saved "update_c" counter is below 8. The task downloads the
 * store page on a pool thread and pulls the listed version out of the HTML with two regular
 * expressions. Back on the UI thread it compares the dotted numbers, updates the counter and shows
 * the confirm dialog when the listed version is higher.
 */
package com.evdanix.rd_bbc_ar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class glb_auto_update {
    private static String TAG = "auto_update";
    /**
     * Set by Int and read by every static method here and by the task's onPostExecute, so Int must
     * run before any of them.
     */
    static MainActivity mActvity;
    public static void Int(MainActivity cx){
        mActvity = cx;

        // The Handler posts to the looper of the calling thread, so ChkUpdate runs there about 3.2
        // seconds after Int returns, by which time mActvity is already set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ChkUpdate();
            }
        }, 3200);
    }
    public void call_getWeb(){
        String currentDateandTime = new SimpleDateFormat("yyyyMMdd").format(new Date());


        // The yyyyMMdd text is split into a four-digit year and a month-day number with the month
        // in the hundreds, so comparing md orders days within one year.
        int year = Integer.parseInt(currentDateandTime.substring(0,4));
        int md = Integer.parseInt(currentDateandTime.substring(4,8));

        Log.d("call_getWeb:" , year + ",md:"+md );

        if (year == 2018 && md >= 614 && md <= 718){
            Log.d("call_getWeb:", "call asyncTask" );

        }
    }
    public static void ChkUpdate(){
        PackageManager packageManager = mActvity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mActvity.getPackageName(), 0);

            String currentVersion = packageInfo.versionName;
            // Prefixing "0" lets an empty saved value parse as 0, while a saved "5" parses as
            // "05", that is 5.
            int m = Integer.parseInt("0" + Globalvar.GetPref(mActvity,"update_c"));

            Log.d(TAG,"m:"+ m +  ",currentVersion:"+currentVersion);
            // The counter is raised each time the store lists a different, higher version and is
            // reset to 1 otherwise, so once eight increments pile up without a reset, the check is
            // no longer started.
            if (m <8) {
                // THREAD_POOL_EXECUTOR lets the download run alongside other AsyncTasks instead of
                // queuing behind them on the serial default executor.
                new ForceUpdateAsync(currentVersion, mActvity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }  catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Returns capture group 1 of the first match of patternString in inputString, or null when
     * nothing matches or compiling or matching throws, as with a malformed pattern.
     */
    private  static String getAppVersion(String patternString, String inputString) {
        try {
            Pattern pattern = Pattern.compile(patternString);

            if (pattern == null) {
                return null;
            }

            Matcher matcher = pattern.matcher(inputString);
            if (matcher == null) {
                return null;
            }

            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Fetches the page at webURL and returns the version text found in it, or null when the page
     * or either pattern yields nothing.
     */
    private static String getPlayStoreAppVersion(String webURL)
    {
        URL url = null;
        URLConnection urlConnection = null;
        BufferedReader in = null;
        String doc = "";
        String line = null;
        String newVersion = null;

        try
        {
            url = new URL(webURL);
            urlConnection = url.openConnection();

            if (urlConnection == null) {
                return null;
            }

            // Sends a desktop browser User-Agent string in place of the platform default.
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");

            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            // Lines are joined with no separator, so the page becomes one string and the patterns
            // can span what were separate lines. An IOException part way through leaves doc with
            // what was read so far, possibly empty.
            while ((line = in.readLine()) != null) {
                doc = doc + line;
            }
        }
        catch (IOException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
        finally {
            try { if (in != null) in.close(); } catch (IOException e) { Log.e(TAG,e.toString()); }
        }

        // The first pass finds the block after a "Current Version" label and keeps its first
        // group. The second pass takes the text between htlgb"> and the next </s from that group,
        // and that text is returned as the version.
        String patternString = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
        String newVersionString = getAppVersion(patternString, doc);
        if (newVersionString == null) {
            return null;
        }

        patternString = "htlgb\">([^<]*)</s";
        newVersion = getAppVersion(patternString, newVersionString);
        return newVersion;
    }
    /**
     * Builds a Yes/No dialog on mActvity. This has to happen on the UI thread, which holds because
     * its only caller is onPostExecute.
     */
    private static void ConfrmUpdate(){
        DialogInterface.OnClickListener btnOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only "Yes" opens the store page; "No" just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE){
                    mActvity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mActvity.getPackageName())));
                }
            }
        };
        Log.d(TAG,"ConfrmUpdate");
        new AlertDialog.Builder(mActvity).setMessage(mActvity.getString(R.string.new_updt_msg)).
                setPositiveButton("Yes",btnOnClick).
                setNegativeButton("No",btnOnClick).
                show();
    }
    /**
     * Runs the store lookup off the UI thread and the comparison on it. latestVersion is written
     * in doInBackground and read in onPostExecute, which AsyncTask runs after the background step
     * finishes.
     */
    private static class ForceUpdateAsync extends AsyncTask<String, String, String> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context){
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {

            // hl=en asks for the English page, so that the "Current Version" label matched later
            // is in English.
            String urlOfAppFromPlayStore = "https://play.google.com/store/apps/details?id="+this.context.getPackageName()+"&hl=en";
            Log.d(TAG,"doInBackground: " + urlOfAppFromPlayStore);

            latestVersion = getPlayStoreAppVersion(urlOfAppFromPlayStore);

            try {
                Log.d(TAG,"---" + latestVersion);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(String string) {

            Log.d(TAG,this.currentVersion+","+latestVersion);
            int v1 = 0,v2 = 0;

            // Nothing happens when the lookup returned null or the two strings are equal ignoring
            // case, so the counter only moves when the versions differ as text.
            if (latestVersion != null && !currentVersion.equalsIgnoreCase(latestVersion)) {
                try {
                    // The dotted parts are compared in turn, a missing part as 0, and v1, v2 hold
                    // the first pair that differs: "1.10" against "2.0" gives 1 < 2. A non-numeric
                    // part throws and is caught below.
                    String[] p1 = currentVersion.split("\\."), p2 = latestVersion.split("\\.");
                    for (int i = 0; v1 == v2 && i < Math.max(p1.length, p2.length); i++) {
                        v1 = i < p1.length ? Integer.parseInt(p1[i]) : 0;
                        v2 = i < p2.length ? Integer.parseInt(p2[i]) : 0;
                    }

                    // The counter is raised before the result is checked and is overwritten with 1
                    // if the store version is not higher. For example, current "1.2" against store
                    // "1.3" gives v1=2 and v2=3, so the counter goes up and the dialog opens;
                    // "1.4" against "1.3" resets it to 1.
                    int m = Integer.parseInt("0" + Globalvar.GetPref(mActvity,"update_c"));

                    Globalvar.PutPref(mActvity,"update_c",""+ (m + 1) );
                    Log.d(TAG,"v1,v2: "+v1+","+v2);

                    if (v2 > v1) {
                        Log.d(TAG,"v2 > v1");
                        ConfrmUpdate();
                    }else{
                        Globalvar.PutPref(mActvity,"update_c","1");
                    }

                } catch (Exception e) {
                    Log.e("ForceUpdateAsync", "onPostExecute:" + e.toString());
                }

            }
            super.onPostExecute(string);
        }
    }
}
