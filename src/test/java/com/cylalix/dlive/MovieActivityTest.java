/*
 * Robolectric tests that start MovieActivity with a streamUrl extra and an optional adUrl extra,
 * against a MetaServer from Harness.pointAtServer and with settings written through ShareData
 * before each test. Each test checks what it can see from outside the activity: toasts, the
 * server's request log, the adwebview overlay, the player's volume and play flag read by
 * reflection, and the latest dialog. Time moves forward by idling the main looper for set
 * durations, or through Harness.until with a condition such as the activity finishing.
 */
package com.cylalix.dlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.stub.MetaServer;
import com.cylalix.dlive.util.ShareData;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    /**
     * Toast text that a key refused in ctv mode is expected to give.
     */
    private static final String NOT_SUPPORTED = "현재 모드에서는 지원하지 않는 버튼입니다";
    private final Context app = RuntimeEnvironment.getApplication();
    private MetaServer server;
    /**
     * Playlist URL on the stub server; tests that check the request log add a "?n=" tag to it.
     */
    private String stream;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so requests in one log come only from this test's
        // activity or from players of earlier tests that are still running.
        server = Harness.pointAtServer(app);
        stream = server.url() + "/media/live/stream.m3u8";
        // "ctv" is the default mode here; tests of the other mode write "movienet" over it before
        // calling play.
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_SETTING_SERVICE, "ctv");
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_MOTEL_CODE, "M1001");
        // Read in seconds: overlayLoadsAfterAdFirstSeconds finds the overlay still hidden at 4999
        // ms after creation and visible at 5000 ms.
        ShareData.setSharString(app, ShareData.MAIN_MOVIE, ShareData.SUB_AD_FIRST, "5");
        // The activity appends a query to this base; with motel code M1001 the loaded URL ends in
        // "?code=M1001&genre=3&video=live".
        ShareData.setSharString(app, ShareData.MAIN_MOVIE, ShareData.SUB_OVERLAY_URL, "http://overlay.example/ad.php");
        // DefHttp fields are static and outlive a test, and
        // countdownAsksToContinueAndContinueRestartsIt sets ctv_play_su to "2", so both are reset
        // here.
        DefHttp.ctv_no = "0";
        DefHttp.ctv_play_su = "1";
    }

    /**
     * setup() runs the activity through create, start and resume before it is returned; the adUrl
     * extra is left off entirely when adUrl is null.
     */
    private MovieActivity play(String streamUrl, String adUrl) {
        Intent intent = new Intent(app, MovieActivity.class).putExtra("streamUrl", streamUrl);
        if (adUrl != null) {
            intent.putExtra("adUrl", adUrl);
        }
        return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
    }

    /**
     * Gets the object the activity registered on adwebview under the name "movienet", so a test
     * can call its methods as the overlay page would.
     */
    private static Object movienet(MovieActivity movie) {
        return shadowOf((WebView) movie.findViewById(R.id.adwebview)).getJavascriptInterface("movienet");
    }

    /** The media requests of this test, told from those that a player of an earlier test may still make. */
    private List<String> tagged() {
        // Iterating a Collections.synchronizedList needs the list's own lock, because the server
        // thread adds requests while this stream runs.
        synchronized (server.requests) {
            return server.requests.stream().filter(request -> request.contains("?n=")).collect(Collectors.toList());
        }
    }

    @Test
    public void adAndStreamPlayThroughToTheEnd() throws Exception {
        // One ad and then the stream: the log must show the ad fetched before the stream, tagged
        // n=1 and n=2.
        MovieActivity movie = play(stream + "?n=2", server.url() + "/media/ad.mp4?n=1");
        Harness.until(Duration.ZERO, movie::isFinishing);

        assertEquals("동영상 재생이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("GET /media/ad.mp4?n=1", "GET /media/live/stream.m3u8?n=2"), tagged());
    }

    @Test
    public void onlyTheFirstTwoOfThreeAdsPlay() throws Exception {
        String ad = server.url() + "/media/ad.mp4?n=";
        // Three ad URLs joined by "&" in one adUrl extra; only n=1 and n=2 are fetched, and then
        // the stream tagged n=4.
        MovieActivity movie = play(stream + "?n=4", ad + 1 + "&" + ad + 2 + "&" + ad + 3);
        Harness.until(Duration.ZERO, movie::isFinishing);

        assertEquals(Arrays.asList("GET /media/ad.mp4?n=1", "GET /media/ad.mp4?n=2", "GET /media/live/stream.m3u8?n=4"), tagged());
    }

    @Test
    public void unreadableStreamIsRetriedThenClosed() throws Exception {
        // The server answers 404 for missing.m3u8; a second tagged request shows that the stream
        // was tried again before the activity closed.
        MovieActivity movie = play(server.url() + "/media/missing.m3u8?n=0", null);
        Harness.until(Duration.ZERO, () -> tagged().size() >= 2);
        // A short idle lets the finish and the toast posted after the second failure run on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(movie.isFinishing());
        assertEquals("재생할 수 없는 영화입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayLoadsAfterAdFirstSeconds() {
        // Taken before play, so the idle below is measured from the activity's creation rather
        // than from the end of setup.
        long created = SystemClock.uptimeMillis();
        MovieActivity movie = play(stream, null);
        WebView overlay = (WebView) movie.findViewById(R.id.adwebview);

        // Idles to 4999 ms after creation, one millisecond short of the 5 seconds in SUB_AD_FIRST.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 4999 - SystemClock.uptimeMillis()));
        assertEquals(View.GONE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("http://overlay.example/ad.php?code=M1001&genre=3&video=live", shadowOf(overlay).getLastLoadedUrl());
    }

    @Test
    public void overlayAdMutesInCtvMode() throws Exception {
        MovieActivity movie = play(stream, null);
        // The player is a private field, so it is read by reflection.
        SimpleExoPlayer player = ReflectionHelpers.getField(movie, "player");
        WebView overlay = (WebView) movie.findViewById(R.id.adwebview);
        // The ctv test reports the overlay page as finished loading before calling showAd.
        shadowOf(overlay).getWebViewClient().onPageFinished(overlay, "http://overlay.example/ad.php");

        // In ctv mode showAd sets the volume to 0 and leaves playback running; hideAd sets the
        // volume back to 1.
        Harness.js(movienet(movie), "showAd");
        assertEquals(0f, player.getVolume(), 0f);
        assertTrue(player.getPlayWhenReady());
        Harness.js(movienet(movie), "hideAd");
        assertEquals(1f, player.getVolume(), 0f);
    }

    @Test
    public void overlayAdPausesOutsideCtvMode() throws Exception {
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_SETTING_SERVICE, "movienet");
        MovieActivity movie = play(stream, null);
        SimpleExoPlayer player = ReflectionHelpers.getField(movie, "player");

        // Outside ctv mode showAd pauses playback and leaves the volume alone, and hideAd resumes
        // it.
        Harness.js(movienet(movie), "showAd");
        assertFalse(player.getPlayWhenReady());
        assertEquals(1f, player.getVolume(), 0f);
        Harness.js(movienet(movie), "hideAd");
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void ctvModeRefusesTheCentreKeyAndAsksBeforeLeaving() {
        MovieActivity movie = play(stream, null);

        movie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());

        // Back is sent as a down and an up event, and only after that is the exit dialog expected.
        movie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        movie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(movie.getString(R.string.exitCtv), Harness.message(exit));
    }

    @Test
    public void stopKeyAsksWithTheMovieTextOutsideCtvMode() {
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_SETTING_SERVICE, "movienet");
        MovieActivity movie = play(stream, null);

        // Here a single down event of the stop key is enough to open the exit dialog.
        movie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        assertEquals(movie.getString(R.string.exitMovie), Harness.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void countdownAsksToContinueAndContinueRestartsIt() {
        DefHttp.ctv_play_su = "2";
        MovieActivity movie = play(stream, null);

        // With ctv_play_su at "2", the dialog asking whether to keep watching is showing by 72
        // minutes after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(72));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("계속 시청하시겠습니까?", Harness.message(ask));

        // Clicking dlg_cancel closes the dialog and restarts the countdown: 71 minutes later the
        // latest dialog is still this one, and one minute after that a new one is showing.
        ask.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(ask.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(71));
        assertEquals(ask, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotSame(ask, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
