/*
 * Tests the portal screen against the shared MetaServer from Harness: setUp stores one motel's
 * settings, grants READ_PHONE_STATE and builds Ctv_MainActivity, whose WebView and movienet
 * interface the tests then drive. Because ServeletMng and Harness.server are static, setUp points
 * the singleton back at the shared server before each test, which a test that redirects it relies
 * on. Page loads are simulated by calling onPageFinished, and Harness.until moves the clock while
 * giving worker threads time to reply.
 */
package com.cylalix.dlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.api.http.ServeletMng;
import com.cylalix.dlive.stub.MetaServer;
import com.cylalix.dlive.util.ShareData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ctv_MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MetaServer server;
    private Ctv_MainActivity main;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // Must come before the activity is built, so its first request reaches this server; it
        // also clears the server's recorded requests.
        server = Harness.pointAtServer(app);
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_MOTEL_CODE, "M1001");
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_MOTEL_ROOM, "301");
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_CTV_ADULT_PASS, "1234");
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_MAC_SEQ, "0101");
        // N, so a page load asks for the adult password again.
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM, "N");
        // A static field, so it is reset here rather than left at a value an earlier test set.
        DefHttp.ctv_no = "0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(Ctv_MainActivity.class).setup().get();
        web = (WebView) main.findViewById(R.id.webview);
    }

    private Object movienet() {
        return shadowOf(web).getJavascriptInterface("movienet");
    }

    @Test
    public void portalCarriesTheMotelCodeAndAnswersThePage() throws Exception {
        assertEquals("http://vod-portal.example/DLIVE/ctv.php?code=M1001&deviceinfo=" + Build.MANUFACTURER + "|" + Build.MODEL + "|1.0.3.1", shadowOf(web).getLastLoadedUrl());
        assertEquals("M1001", Harness.js(movienet(), "getMotelCode"));
        assertEquals("301", Harness.js(movienet(), "getMotelRoom"));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // DPAD_UP is key code 19, passed to the page unchanged as keyproc(19).
        assertEquals("javascript:keyproc(19)", shadowOf(web).getLastLoadedUrl());

        // Typing 1, 5, 9, 9 in a row makes the activity toast the stored MAC sequence, 0101 from
        // setUp.
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9}) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("MAC 시퀀스: 0101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void wideScreenLoadsThe4kPortal() {
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://vod-portal.example/DLIVE4K/ctv.php?code=M1001&"));
    }

    @Test
    public void pageLoadAsksForTheAdultPassword() {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Dialog adult = ShadowDialog.getLatestDialog();
        EditText pass = (EditText) adult.findViewById(R.id.dlg_pass);

        // A wrong password keeps the dialog open, clears the field and leaves the confirmation at
        // N.
        pass.setText("0000");
        adult.findViewById(R.id.dlg_ok).performClick();
        assertTrue(adult.isShowing());
        assertEquals("", pass.getText().toString());
        assertEquals("비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("N", ShareData.getSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM));

        pass.setText("1234");
        adult.findViewById(R.id.dlg_ok).performClick();
        assertFalse(adult.isShowing());
        assertEquals("Y", ShareData.getSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM));
        // 66 is KEYCODE_ENTER, which the activity sends the page once the password is confirmed.
        assertEquals("javascript:keyproc(66)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pass111111NeedsNoConfirmation() {
        // With 111111 as the stored password the page load raises no dialog at all.
        ShareData.setSharString(app, ShareData.MAIN_SETTING, ShareData.SUB_CTV_ADULT_PASS, "111111");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moviePlayOpensThePlayerWithTheStreamAndAds() throws Exception {
        // Two ad URLs joined by & travel as one string and come back unchanged in the adUrl extra.
        Harness.js(movienet(), "moviePlay", "http://ads.example/a.mp4&http://ads.example/b.mp4", "stream.m3u8", 5, "http://overlay.example/ad.php");
        // The progress dialog shows while request 1002 is out.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Harness.until(Duration.ofMillis(300), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), play.getComponent().getClassName());
        // The expected stream URL lies under the media path that Harness stored as the check
        // server URL.
        assertEquals(server.url() + "/media/live/stream.m3u8", play.getStringExtra("streamUrl"));
        assertEquals("http://ads.example/a.mp4&http://ads.example/b.mp4", play.getStringExtra("adUrl"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedPlayRequestClosesTheProgressAndOpensNoPlayer() throws Exception {
        // With an empty stream name no player opens, yet the progress dialog still closes.
        Harness.js(movienet(), "moviePlay", "", "", 5, "http://overlay.example/ad.php");
        Dialog progress = ShadowDialog.getLatestDialog();
        Harness.until(Duration.ofMillis(300), () -> !progress.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void replyThatIsNoJsonFailsTheRequest() throws Exception {
        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            // 7 is the byte length of the body written next.
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("no json".getBytes());
            exchange.close();
        });
        garbage.start();
        // Set directly because the singleton no longer reads the setting; the next setUp points it
        // back.
        ServeletMng.getInstance(app).setServUrl("http://127.0.0.1:" + garbage.getAddress().getPort() + "/meta");
        try {
            // Status 200 but a body that fails to parse leaves PackManager without a reply, so the
            // request ends in ReceiveFail.
            Harness.js(movienet(), "moviePlay", "", "stream.m3u8", 5, "http://overlay.example/ad.php");
            Dialog progress = ShadowDialog.getLatestDialog();
            Harness.until(Duration.ofMillis(300), () -> !progress.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            garbage.stop(0);
        }
    }
}
