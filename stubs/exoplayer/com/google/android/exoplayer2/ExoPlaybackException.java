// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2;

/** A source could not be read. */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
