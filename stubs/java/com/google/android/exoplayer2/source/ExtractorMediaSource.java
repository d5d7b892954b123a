/*
 * Stand-in for ExoPlayer 2.9's API, which glb_exoplay calls and the served ExoPlayer versions no
 * longer have. See ExoPlayer.java.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

/** A stream's URL and the data source that opens it. */
public class ExtractorMediaSource {
    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        // Extractors, handler and listener are ignored, unlike ExoPlayer's.
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public InputStream open() throws IOException {
        return dataSourceFactory.open(uri);
    }
}
