/*
 * Stand-in for ExoPlayer 2.9's API, which glb_exoplay calls and the served ExoPlayer versions no
 * longer have. See ExoPlayer.java.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    /**
     * Leaves out the app and library versions that ExoPlayer's adds.
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
