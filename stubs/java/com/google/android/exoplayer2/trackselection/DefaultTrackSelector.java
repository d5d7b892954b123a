/*
 * Stand-in for ExoPlayer 2.9's API, which glb_exoplay calls and the served ExoPlayer versions no
 * longer have. See ExoPlayer.java.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    /**
     * Ignores the factory.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
