/*
 * Stand-in for ExoPlayer 2.9's API, which glb_exoplay calls and the served ExoPlayer versions no
 * longer have. See ExoPlayer.java.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens a stream's URL with the user agent it was made with. */
public class DefaultDataSourceFactory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * ExoPlayer's factory has no open; it makes data sources instead.
     */
    public InputStream open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        return connection.getInputStream();
    }
}
