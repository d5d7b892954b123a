/*
 * Holds one shared ExoPlayer and its Context in static fields and plays a network stream URL
 * through it. IntiPlayer must be called first: it stores the Context, fills the user-agent name
 * table and builds the player, setting ply_rdy to report whether that worked. play_stream then
 * prepares an extractor-based source for the URL, starts playback and attaches a listener that
 * passes state changes and errors to MainActivity. The stream URL can be saved to, and read back
 * from, the app's package-named SharedPreferences.
 */
package com.evdanix.rd_bbc_ar;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class glb_exoplay {
    /**
     * Null until IntiPlayer succeeds, which ply_rdy reports.
     */
    public static ExoPlayer md_player;
    private static String TAG = "exop_";
    private static Context cx;
    public static boolean ply_rdy;
    // The listener that play_stream added last; the next call takes it off before adding its own.
    private static Player.EventListener lstnr;
    /**
     * Ten names filled in by IntiPlayer; play_stream picks one of them as the user-agent label.
     */
    private static String[] agnt_Array = new String[10];

    /**
     * Counts a connection that is still being set up as online. It reads cx, so IntiPlayer must
     * have run first.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void IntiPlayer(Context cx) {
        try {
            glb_exoplay.cx = cx;
            agnt_Array[0] = "myPlayer";
            agnt_Array[1] = "play_stream";
            agnt_Array[2] = "yd_streamradio";
            agnt_Array[3] = "ExoPlayer";
            agnt_Array[4] = "player1";
            agnt_Array[5] = "outFact";
            agnt_Array[6] = "RADIO";
            agnt_Array[7] = "Tune7";
            agnt_Array[8] = "NetworkInfo";
            agnt_Array[9] = "DataSource";

            // Adaptive selection uses measured bandwidth to choose among tracks when a stream
            // offers several qualities.
            TrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());

            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(adaptiveTrackSelectionFactory);

            md_player = ExoPlayerFactory.newSimpleInstance(glb_exoplay.cx, trackSelector);
            ply_rdy = true;
        } catch (Exception ex) {
            ply_rdy = false;
            Log.e(TAG, "IntiPlayer:" + ex.toString());
        }
    }

    public static void play_stream(String stream_URL) {
        Log.e(TAG, "play_stream:" + stream_URL);
        try {
            // pick one of the user agent names at random
            int no = (int) (Math.random() * 10);
            // Math.random() is below 1, so no runs from 0 to 9 and always indexes inside the
            // ten-slot array.
            String agent = agnt_Array[no];

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Util.getUserAgent joins the chosen name with app and library version details to form
            // the HTTP User-Agent.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(cx,
                    Util.getUserAgent(cx,agent));

                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(stream_URL),
                        dataSourceFactory, extractorsFactory, null, null);

                // Preparing with a new source replaces whatever the shared player had loaded, so
                // each call switches it to the new URL.
                md_player.prepare(videoSource);
            md_player.setPlayWhenReady(true);

        // Taking off the previous listener before adding the new one leaves one listener, so each
        // state change reaches MainActivity once rather than once per play_stream call.
        md_player.removeListener(lstnr);
        md_player.addListener(lstnr = new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                ((MainActivity)cx).PlayerStateChange(playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }
            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }
            @Override
            public void onPlayerError(ExoPlaybackException error) {

                ((MainActivity)cx).PlayerErr();

                Log.e(TAG, "onPlayerError:" + error.toString() + " ");
            }
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
            @Override
            public void onPositionDiscontinuity(int reason) {
            }

        });
        }
        catch(Exception ex){
            Log.e(TAG, "" + ex.toString());
        }

    }
    /**
     * commit writes synchronously. Any failure is swallowed, so the caller gets no sign of it.
     */
    public static void Save_stream_url(String stream_URL) {
        try {
            SharedPreferences settings = cx.getSharedPreferences(
                    cx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settings.edit();

            prefEditor.putString("stream_url", stream_URL);
            prefEditor.commit();
        } catch (Exception ex) {
        }
    }
    public static void IntAdmob(){
    }
    /**
     * Returns an empty string when no URL has been saved.
     */
    public static String Get_stream_url1(){
        SharedPreferences settings = cx.getSharedPreferences(cx.getPackageName(), Context.MODE_PRIVATE);
        String stream_url = settings.getString("stream_url", "");
        return stream_url;
    }
}
