// Stand-in for ExoPlayer 2.4 (no registry serves that API): just what MovieActivity calls.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes nothing. Once prepared and set to play, a worker thread reads the sources' URIs in order
 * and reports on the main looper only what happened: STATE_BUFFERING on prepare, STATE_READY when
 * the first bytes arrive, STATE_ENDED after the last source is read through, onPlayerError when a
 * source can't be read.
 * stop() and release() end the reading, and nothing is reported after them.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private Thread reader;
    private boolean playWhenReady;
    private float volume = 1f;
    private int playbackState = STATE_IDLE;
    private int generation;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void prepare(MediaSource mediaSource) {
        stop();
        source = mediaSource;
        report(generation, STATE_BUFFERING, null);
        startReading();
    }

    public synchronized void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        notifyAll();
        startReading();
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike ExoPlayer, whose stop() moves the player to STATE_IDLE and reports that to listeners,
     * this stub keeps playbackState as it was and reports nothing; it only cancels the reader and
     * any reports still pending.
     */
    public synchronized void stop() {
        generation++;
        source = null;
        reader = null;
        notifyAll();
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public synchronized int getPlaybackState() {
        return playbackState;
    }

    public synchronized float getVolume() {
        return volume;
    }

    public synchronized void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    private void startReading() {
        // ExoPlayer loads a prepared source even while paused and can reach STATE_READY then; this
        // stub reads nothing until play is set, so STATE_READY comes only after
        // setPlayWhenReady(true).
        if (source == null || !playWhenReady || reader != null) {
            return;
        }
        final int readGeneration = generation;
        final MediaSource readSource = source;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(readGeneration, readSource);
            }
        });
        reader.start();
    }

    private void read(int readGeneration, MediaSource readSource) {
        try {
            List<URLConnection> connections = new ArrayList<>();
            readSource.addConnections(connections);
            boolean ready = false;
            byte[] buffer = new byte[8192];
            for (URLConnection connection : connections) {
                try (InputStream in = connection.getInputStream()) {
                    while (in.read(buffer) > 0) {
                        if (!awaitPlay(readGeneration)) {
                            return;
                        }
                        if (!ready) {
                            ready = true;
                            report(readGeneration, STATE_READY, null);
                        }
                    }
                }
            }
            report(readGeneration, STATE_ENDED, null);
        } catch (IOException | RuntimeException e) {
            report(readGeneration, STATE_IDLE, new ExoPlaybackException(e));
        }
    }

    /** Waits while paused; false once this reading was stopped. */
    private synchronized boolean awaitPlay(int readGeneration) {
        while (readGeneration == generation && !playWhenReady) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return readGeneration == generation;
    }

    private void report(final int readGeneration, final int state, final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean play;
                synchronized (SimpleExoPlayer.this) {
                    if (readGeneration != generation) {
                        return;
                    }
                    play = playWhenReady;
                    playbackState = state;
                }
                for (EventListener listener : listeners) {
                    if (error != null) {
                        listener.onPlayerError(error);
                    } else {
                        listener.onPlayerStateChanged(play, state);
                    }
                }
            }
        });
    }
}
