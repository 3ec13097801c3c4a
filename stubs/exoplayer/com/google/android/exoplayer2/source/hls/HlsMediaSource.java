// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

/** An HLS stream; the stand-in reads its playlist. */
public class HlsMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri manifestUri;
    private final DefaultDataSourceFactory dataSourceFactory;

    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler, EventListener eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void addConnections(List<URLConnection> connections) throws IOException {
        connections.add(dataSourceFactory.open(manifestUri));
    }
}
