// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

/** Plays its sources one after another. */
public class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void addConnections(List<URLConnection> connections) throws IOException {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.addConnections(connections);
        }
    }
}
