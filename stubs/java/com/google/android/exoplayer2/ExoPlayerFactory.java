/*
 * Stand-in for ExoPlayer 2.9's API, which glb_exoplay calls and the served ExoPlayer versions no
 * longer have. See ExoPlayer.java.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // Ignores the track selector.
        return new ExoPlayer();
    }
}
