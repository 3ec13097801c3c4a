// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

public interface MediaSource {

    /** The stand-in's own: adds, in play order, a connection to each media file this source reads. */
    void addConnections(List<URLConnection> connections) throws IOException;
}
