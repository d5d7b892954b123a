/*
 * Static state and helpers shared across the app. String preferences live in one private store
 * named after the package, and every read and write goes through the same two methods. Asset and
 * file copies share one private stream copier, which takes ownership of its input. The remaining
 * helpers wrap platform calls: the connectivity check, the version name, setting click listeners
 * on a group's children, and the intents for sharing, rating and searching the store.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared state and helpers: the database helper, list positions, the preferences store (named
 * after the package, as the other classes read it) and the store intents.
 */
public class Globalvar {
    private static String TAG = "Globalvar";

    public static DBHelper dbhelper;
    public static Cursor dbhelper_rec;
    // Written into cfg.db_ver of the copied database; a file holding another value is replaced.
    public static int db_ver = 1;
    public static boolean dbCrt = false;
    public static int lst_pos = 0, radio_no = 0, rd_fav = 0;
    /**
     * FrgWeb reads this value when its view is created, so it must be set before that fragment is
     * shown.
     */
    public static String web_url = "";

    /**
     * A key that was never stored reads as "", the same as one stored empty; a non-string value
     * under the key makes getString throw ClassCastException.
     */
    public static String GetPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void PutPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes the value to disk before returning, unlike apply(); its boolean result
        // is not looked at.
        prefs.edit().putString(key, value).commit();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this is null, which gives false; a network that is still
        // connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String getSoftwareVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Log.e(TAG, "getSoftwareVersion: " + ex.toString());
            return "";
        }
    }

    // Copies the asset "name" into the files directory, under "folder" when it is not empty.
    public static void copyFileOrDirFromAssest(String name, Context context, String folder) {
        // With name "a.db" the target is filesDir/a.db when folder is "", and filesDir/images/a.db
        // when folder is "images". Any failure, including a missing asset, is only logged, so the
        // caller cannot tell it happened.
        File dest = new File(context.getFilesDir(), folder.equals("") ? name : folder + "/" + name);
        try {
            // The parent is never null because dest is always built under the files dir; mkdirs
            // returns false when the folder already exists, and that result is ignored.
            dest.getParentFile().mkdirs();
            copy(context.getAssets().open(name), dest);
        } catch (Exception ex) {
            Log.e(TAG, "copyFileOrDirFromAssest " + name + ": " + ex.toString());
        }
    }

    /**
     * Unlike the asset copy, this copy lets the IOException reach the caller; from is a file path.
     */
    public static void CopyFromTmp2Images(Context context, String from, String to) throws IOException {
        copy(new FileInputStream(from), new File(to));
    }

    /**
     * Copies in 8 KB chunks until read returns -1. FileOutputStream truncates any existing dest.
     * Both streams are closed once the whole input has been copied.
     */
    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
    }

    /**
     * Only direct children get the listener, not nested descendants, and it replaces any listener
     * they had.
     */
    public static void SetChildrenClickLstner(View.OnClickListener listener, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(listener);
        }
    }

    public static void share_ap(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, context.getString(R.string.nav_share)));
    }

    public static void rate_app(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    // Searches the store for the apps under the same package prefix as this one.
    public static void show_google_play_apps(Context context) {
        String pckg = context.getPackageName();
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + pckg.substring(0, pckg.lastIndexOf('.')))));
    }
}
