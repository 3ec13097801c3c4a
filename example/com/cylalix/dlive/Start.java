/*
 * Drives the app from launch to the end of playback in one Robolectric test, against a local
 * MetaServer on loopback whose meta and media URLs are stored in MAIN_SETTING before the splash
 * starts. Robolectric records started activities but does not run them, so nextScreen takes each
 * screen's intent and the test builds the next activity from it by hand: splash, SettingActivity,
 * Ctv_MainActivity, then MovieActivity. The test also moves the main looper clock, fires the
 * WebView's page-finished callback, types the adult password and calls the page's movienet
 * interface by reflection. It prints what it sees and asserts nothing; Harness.until fails it on a
 * wait that never ends.
 */
package com.cylalix.dlive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.stub.MetaServer;
import com.cylalix.dlive.util.ShareData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as Android's launcher does, under Robolectric, against the meta server stand-in
 * on loopback, and plays the host's part: the clock, the portal page and the person at the remote.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void print(String line) {
        System.out.println("[dlive] " + line);
    }

    /** Lets the clock run by step until the activity has started another one, and returns its intent. */
    private static Intent nextScreen(Activity from, long stepMillis) throws InterruptedException {
        // Each round idles the main looper by stepMillis and then checks; peeking leaves the
        // intent queued so the next line can take it. A step of 0 only runs what is already due,
        // which is enough when a worker thread posts the start, since Harness.until sleeps 10 ms
        // between rounds.
        Harness.until(Duration.ofMillis(stepMillis), () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void walk() throws Exception {
        MetaServer server = new MetaServer(0, new File("stubs/server"));
        print("meta server stand-in on " + server.url());
        // ServeletMng reads this setting only when it creates its singleton, so it must be stored
        // before the first request goes out.
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_META_SERVER_URL, server.url() + "/meta");
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_CHECK_SERVER_URL, server.url() + "/media");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Ctv_Splash_Act splash = Robolectric.buildActivity(Ctv_Splash_Act.class, launch).setup().get();
        print("splash: MAC found " + DefHttp.MAC_ADDRESS);
        // Must come after setup(), which set DefHttp.MAC_ADDRESS, and before SettingActivity sends
        // request 1202 with it. The six tab-separated values line up with the six settings
        // SettingActivity stores, and the 1234 among them is the adult password typed below.
        server.register(DefHttp.MAC_ADDRESS + "\tM1001\t305\t0\t1\t1234\t0105");
        print("operator registers this box on the meta server");

        // A 1000 ms step, because the splash opens the next screen after one second of looper
        // time.
        Intent next = nextScreen(splash, 1000);
        print("after 1 s: " + next.getComponent().getShortClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Step 0: SettingActivity opens the portal only after its request 1202 is answered on a
        // worker thread.
        next = nextScreen(setting, 0);
        for (String key : new String[] {ShareData.SUB_MOTEL_CODE, ShareData.SUB_MOTEL_ROOM, ShareData.SUB_CTV_NO, ShareData.SUB_CTV_PLAY_SU, ShareData.SUB_CTV_ADULT_PASS, ShareData.SUB_MAC_SEQ}) {
            print("set-up stored " + key + " = " + ShareData.getSharString(app, ShareData.MAIN_SETTING, key));
        }

        print("set-up opens " + next.getComponent().getShortClassName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Ctv_MainActivity main = Robolectric.buildActivity(Ctv_MainActivity.class, next).setup().get();
        WebView portal = (WebView) main.findViewById(R.id.webview);
        print("portal loads " + shadowOf(portal).getLastLoadedUrl());

        // Robolectric loads no pages, so the test calls onPageFinished itself; this call is what
        // raises the adult dialog.
        shadowOf(portal).getWebViewClient().onPageFinished(portal, shadowOf(portal).getLastLoadedUrl());
        Dialog adult = ShadowDialog.getLatestDialog();
        print("page loaded: adult dialog showing = " + adult.isShowing() + "; answering 1234");
        ((EditText) adult.findViewById(R.id.dlg_pass)).setText("1234");
        adult.findViewById(R.id.dlg_ok).performClick();
        // A right password stores Y and calls refreshActivity; the last loaded URL then shows what
        // the activity sent the page in response.
        print("adult confirm = " + ShareData.getSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM) + ", page gets " + shadowOf(portal).getLastLoadedUrl());

        // The activity registers this object on the WebView under the name movienet, where the
        // page's script calls it.
        Object movienet = shadowOf(portal).getJavascriptInterface("movienet");
        // The overlay comes at once (first 0 s), because the stand-in player reads its media through in moments.
        print("page calls movienet.moviePlay(ad, stream.m3u8, 0, overlay)");
        movienet.getClass().getMethod("moviePlay", String.class, String.class, int.class, String.class)
                .invoke(movienet, server.url() + "/media/ad.mp4", "stream.m3u8", 0, "http://overlay.example/ad.php");
        // The player starts only after request 1002 is answered on a worker thread, hence the 300
        // ms steps.
        next = nextScreen(main, 300);
        print("player opens with streamUrl " + next.getStringExtra("streamUrl") + ", adUrl " + next.getStringExtra("adUrl")
                + ", fist " + next.getStringExtra("fist") + ", overlay " + next.getStringExtra("overlay"));

        // Only created, so the player exists but nothing it reports has run yet; the rest of the
        // lifecycle follows once the extra listener is added.
        ActivityController<MovieActivity> controller = Robolectric.buildActivity(MovieActivity.class, next).create();
        MovieActivity movie = controller.get();
        // Read by field name through reflection, so renaming the player field in MovieActivity
        // breaks this line.
        SimpleExoPlayer player = ReflectionHelpers.getField(movie, "player");
        // Listens beside the app's own listener, before the main looper first runs what the player reports.
        player.addListener(new ExoPlayer.EventListener() {
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            public void onLoadingChanged(boolean isLoading) {
            }

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer's states run from STATE_IDLE = 1 to STATE_ENDED = 4, so index 0 is
                // only filler; state 3 prints READY.
                print("player state " + new String[] {"", "IDLE", "BUFFERING", "READY", "ENDED"}[playbackState]);
            }

            public void onPlayerError(ExoPlaybackException error) {
                print("player error " + error.getCause());
            }

            public void onPositionDiscontinuity() {
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        });
        controller.start().postCreate(null).resume().visible();
        // Zero steps, relying on the 10 ms sleeps, until the activity calls finish on itself.
        Harness.until(Duration.ZERO, movie::isFinishing);
        print("player finishing = " + movie.isFinishing() + ", toast: " + ShadowToast.getTextOfLatestToast());
        print("the overlay has loaded " + shadowOf((WebView) movie.findViewById(R.id.adwebview)).getLastLoadedUrl());
        controller.pause().stop().destroy();
        print("the finished player is destroyed");
        server.stop();
    }
}
