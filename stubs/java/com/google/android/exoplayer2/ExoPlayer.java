/*
 * Stand-in for ExoPlayer 2.9's player (the served ExoPlayer versions lack the API that glb_exoplay
 * calls). It really opens the stream's URL through the data source, with its user agent, and reads
 * it on a background thread, but plays no sound: a device is not rebuilt. Its listeners hear, on
 * the main thread, BUFFERING on prepare, READY once bytes arrive, ENDED at the end of the stream,
 * and onPlayerError then IDLE when the stream can't be read. stop() goes IDLE and ends the read
 * when its next bytes come.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int state = STATE_IDLE;
    private boolean playWhenReady;
    // The read under way; what an older read reports is dropped.
    private volatile Thread reader;

    public int getPlaybackState() {
        return state;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only stored: unlike ExoPlayer, a change tells no listener and never pauses the read.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(final ExtractorMediaSource source) {
        stop();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(source, Thread.currentThread());
            }
        });
        state = STATE_BUFFERING;
        report(reader, STATE_BUFFERING, null);
        reader.start();
    }

    public void stop() {
        reader = null;
        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            report(null, STATE_IDLE, null);
        }
    }

    private void read(ExtractorMediaSource source, Thread self) {
        try {
            InputStream in = source.open();
            byte[] buffer = new byte[4096];
            boolean ready = false;
            int count;
            while ((count = in.read(buffer)) != -1 && reader == self) {
                if (!ready && count > 0) {
                    ready = true;
                    report(self, STATE_READY, null);
                }
            }
            in.close();
            report(self, STATE_ENDED, null);
        } catch (IOException ex) {
            report(self, STATE_IDLE, new ExoPlaybackException(ex));
        }
    }

    private void report(final Thread from, final int newState, final ExoPlaybackException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (from != reader) return;
                state = newState;
                for (Player.EventListener listener : listeners) {
                    if (error != null) listener.onPlayerError(error);
                    listener.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
    }
}
