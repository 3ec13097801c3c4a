/*
 * Plays a full-screen HLS stream with ExoPlayer, optionally preceded by one or two ad clips passed
 * in the launching intent, and lays a web overlay over the video after a delay read from shared
 * settings. The service mode stored under MAIN_SETTING/SUB_SETTING_SERVICE steers lifecycle and
 * key handling: in "ctv" mode an exit countdown runs, the listed playback keys only show a toast,
 * and going to the background ends the process, while other modes pause and resume playback. The
 * overlay page controls the player through a JavaScript bridge that mutes or pauses it and hides
 * the overlay, and it receives every key release through a tvg_keyup call. A player error
 * re-prepares the playlist and posts a delayed close that a ready player cancels, and the exit
 * dialogs stop the player and drop the pending overlay load before finishing or exiting.
 */
package com.cylalix.dlive;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.dlg.Ctv_serviceExitDlg;
import com.cylalix.dlive.dlg.Ctv_serviceExitlistner;
import com.cylalix.dlive.dlg.ExitDlg;
import com.cylalix.dlive.dlg.Exitlistner;
import com.cylalix.dlive.util.ShareData;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class MovieActivity extends AppCompatActivity {

    private static final String TAG = "MovieActivity";
    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    private String streamUrl;
    /**
     * Ad clip URLs split on '&' from the intent's "adUrl" extra; stays null when the extra is
     * absent, and only the first two entries are ever played.
     */
    private String[] adUrl;
    /**
     * Playlist of the ad clips followed by the main stream, prepared in onCreate and prepared
     * again after every player error.
     */
    private ConcatenatingMediaSource concatenatedSource;

    /**
     * Static meter handed to the adaptive track selection factory; the data source factory gets
     * its own separate meter.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Delivers message 0 that makes the overlay visible and loads it; removed on every exit path
     * so the load cannot run after teardown.
     */
    private Handler adTimerHandler;
    private int width;
    private int height;
    /**
     * Overlay page address built in onCreate from stored settings, with query parameters that
     * depend on the service mode.
     */
    private String url;
    private WebView adwebview;
    private int toggle = 0;
    /**
     * Time the overlay load began, read again in onPageFinished to compute the elapsed load time.
     */
    private long startTime;
    /**
     * Delay in seconds before the overlay first appears, parsed from SUB_AD_FIRST; a non-numeric
     * value makes parseInt throw and onCreate fail.
     */
    private int first;
    /**
     * Last non-zero player gain, captured whenever the overlay page finishes loading and written
     * back by hideAd in ctv mode.
     */
    private float currentVol;

    /**
     * 서비스 종료 카운트다운
      */
    private CountDownTimer movieTimer = new CountDownTimer(Integer.valueOf(DefHttp.ctv_play_su)*2160000, Integer.valueOf(DefHttp.ctv_play_su)*2160000) {

        public void onTick(long millisUntilFinished) {
        }

        // When the countdown runs out, the viewer gets the service exit dialog, which either ends
        // playback or restarts the countdown.
        public void onFinish() {
            serviceExitDlg();

        }
    };

    /**
     * Posted as message 0 with a 10 ms delay after a player error. A player callback within that
     * window removes it only once the player is ready again, so the activity closes unless the retry
     * plays.
     */
    public final Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(player != null){
                player.stop();
            }

            MovieActivity.this.finish();
            removeMessages(0);
            Toast.makeText(MovieActivity.this,"재생할 수 없는 영화입니다.", Toast.LENGTH_LONG).show();
        }
    };

    @SuppressLint("JavascriptInterface")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on for the whole time this activity's window is shown, so long
        // playback is not interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_movie);

        /*광고 추가*/
        first = Integer.parseInt(ShareData.getSharString(this, "MAIN_MOVIE", "SUB_AD_FIRST"));

        // The overlay stays GONE until adTimerHandler fires, and dispatchKeyEvent still sends key
        // releases to it while hidden.
        adwebview = (WebView) findViewById(R.id.adwebview);

        Display disp = (getWindowManager()).getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        width = point.x;
        height = point.y;
        double aw = width;
        double ah = width;
        // Both operands are the screen width, so the ratio is 1 and the initial scale works out to
        // 100 for any nonzero width.
        int ascale = (int) ((ah/aw)*100);
        adwebview.setInitialScale(ascale);
        adwebview.setVisibility(View.GONE);


        // In movienet mode the overlay query carries the intent's "genre" extra, video=vod and the
        // current movie; Java string concatenation writes "null" for a missing genre. Any other
        // mode sends genre=3 with video=live.
        if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("movienet")){
            url = ShareData.getSharString(this,"MAIN_MOVIE","SUB_OVERLAY_URL") + "?code=" + ShareData.getSharString(this,"MAIN_SETTING","SUB_MOTEL_CODE") + "&genre=" + this.getIntent().getStringExtra("genre") + "&video=vod&movie=" + ShareData.getSharString(this,"MAIN_MOVIE","SUB_CUR_MOVIE");
        } else {
            url = ShareData.getSharString(this,"MAIN_MOVIE","SUB_OVERLAY_URL") + "?code=" + ShareData.getSharString(this,"MAIN_SETTING","SUB_MOTEL_CODE") + "&genre=3&video=live";
        }

        adwebview.setWebChromeClient(new WebChromeClient());

        // Network errors on the overlay page close the whole activity after the viewer confirms
        // the dialog, not just the overlay.
        adwebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                switch (errorCode){
                    case ERROR_AUTHENTICATION:
                    case ERROR_BAD_URL:
                    case ERROR_CONNECT:
                    case ERROR_FAILED_SSL_HANDSHAKE:
                    case ERROR_FILE:
                    case ERROR_FILE_NOT_FOUND:
                    case ERROR_HOST_LOOKUP:
                    case ERROR_IO:
                    case ERROR_PROXY_AUTHENTICATION:
                    case ERROR_REDIRECT_LOOP:
                    case ERROR_TIMEOUT:
                    case ERROR_TOO_MANY_REQUESTS:
                    case ERROR_UNKNOWN:
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    case ERROR_UNSUPPORTED_SCHEME:
                    {
                        // The dialog's only button finishes the activity, so playback ends once it
                        // is acknowledged.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MovieActivity.this);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MovieActivity.this.finish();
                            }
                        });
                        builder.setMessage("네트워크 상태가 원활하지 않습니다. 잠시 후 다시 시도해 주세요.");
                        builder.show();
                    }
                    break;
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The player is always non-null here, because the overlay is first loaded by
                // adTimerHandler, which is posted only after the player has been created.
                super.onPageFinished(adwebview, url);
                long endTime = System.currentTimeMillis();

                long estimatedTime = endTime - startTime;

                // getVolume returns a float gain, kept as it is. A reload while an ad has muted the
                // stream keeps the gain saved before, and hideAd later restores that value.
                if (player.getVolume() > 0) {
                    currentVol = player.getVolume();
                }
            }
        });

        WebSettings webSetting = adwebview.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // Exposed to page script as window.movienet. Bridge methods are called off the UI thread,
        // so each one hops to it with runOnUiThread before touching the player or view. In ctv
        // mode an ad mutes the live audio and keeps the picture running; otherwise playback pauses
        // until hideAd.
        adwebview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void showAd(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ShareData.getSharString(MovieActivity.this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
                              player.setVolume(0);
                        }else {
                            player.setPlayWhenReady(false);
                        }
                    }
                });
            }
            @JavascriptInterface
            public void hideAd(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ShareData.getSharString(MovieActivity.this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
                            player.setVolume(currentVol);
                        } else {
                            player.setPlayWhenReady(true);
                        }


                    }
                });
            }
            @JavascriptInterface
            public void hidewebview(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adwebview.setVisibility(View.GONE);
                    }
                });
            }
        },"movienet");



        // 비디오 주소 및 광고 리스트 가져오기
        streamUrl = this.getIntent().getStringExtra("streamUrl");
        // Presence of the "adUrl" extra decides whether ad clips are placed ahead of the main
        // stream.
        final String adCheck = this.getIntent().getStringExtra("adUrl");

        Handler mainHandler = new Handler();

        TrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

        TrackSelector trackSelector =
                new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        // The player is created before the overlay and bridge can act on it, since both are only
        // triggered later.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        Uri mp4VideoUri = Uri.parse(streamUrl);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this,Util.getUserAgent(this, "dlive"),bandwidthMeter);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The main stream is always loaded as HLS; the ad clips use ExtractorMediaSource because
        // they are single progressive files.
        MediaSource videoSource = new HlsMediaSource(mp4VideoUri, dataSourceFactory,1,null,null);
        //광고 있는지 없는지 체크해서 있으면 광고 설정
        if (adCheck == null){
            concatenatedSource = new ConcatenatingMediaSource(videoSource);
        } else {

            // For example "a.mp4&b.mp4" yields two entries and both ads play in order before the
            // stream; "a.mp4&b.mp4&c.mp4" still plays only a and b.
            adUrl = this.getIntent().getStringExtra("adUrl").split("\\&");
            if (adUrl.length == 1){
                Uri ad1Uri = Uri.parse(adUrl[0]);
                MediaSource adSource1 = new ExtractorMediaSource(ad1Uri, dataSourceFactory, extractorsFactory,null,null);
                concatenatedSource = new ConcatenatingMediaSource(adSource1, videoSource);
            } else {
                Uri ad1Uri = Uri.parse(adUrl[0]);
                Uri ad2Uri = Uri.parse(adUrl[1]);
                MediaSource adSource1 = new ExtractorMediaSource(ad1Uri, dataSourceFactory, extractorsFactory,null,null);

                MediaSource adSource2 = new ExtractorMediaSource(ad2Uri, dataSourceFactory, extractorsFactory,null,null);
                concatenatedSource = new ConcatenatingMediaSource(adSource1, adSource2, videoSource);
            }
        }
        // Preparation runs asynchronously, so the listener added just below still receives the
        // resulting state changes on this thread.
        player.prepare(concatenatedSource);

        // Each callback except onPositionDiscontinuity and onPlaybackParametersChanged may cancel
        // a pending error close, which is how a successful retry keeps the activity open.
        player.addListener(new ExoPlayer.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                // Every event callback except onPositionDiscontinuity cancels a pending error
                // close once the player is ready, as a sign that the retry is making progress.
                if (errorHandler != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                    errorHandler.removeMessages(0);
                }
                Log.v(TAG,"Listener-onTimelineChanged...");

                Runtime info = Runtime.getRuntime();
                long freeSize = 0L;
                long totalSize = 0L;
                long usedSize = 0L;

                freeSize = info.freeMemory();
                totalSize = info.totalMemory();
                usedSize = totalSize - freeSize;
            }

            @Override
            public void onTracksChanged(
                    TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                if (errorHandler != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                    errorHandler.removeMessages(0);
                }
                Log.v(TAG,"Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (errorHandler != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                    errorHandler.removeMessages(0);
                }
                Log.v(TAG,"Listener-onLoadingChanged...");

                Runtime info = Runtime.getRuntime();
                long freeSize = 0L;
                long totalSize = 0L;
                long usedSize = 0L;

                freeSize = info.freeMemory();
                totalSize = info.totalMemory();
                usedSize = totalSize - freeSize;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Unlike the other callbacks, this one checks the state passed in rather than
                // querying the player.
                if (errorHandler != null && playbackState == ExoPlayer.STATE_READY) {
                    errorHandler.removeMessages(0);
                }

                Log.v(TAG,"Listener-onPlayerStateChanged...");

                switch (playbackState) {

                    // STATE_ENDED is reached only after the last item in the playlist, the main
                    // stream, finishes, so the ads ending does not close the activity.
                    case ExoPlayer.STATE_ENDED:

                        Toast.makeText(getApplicationContext(),"동영상 재생이 완료되었습니다.", Toast.LENGTH_LONG).show();

                        MovieActivity.this.finish();

                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG,"Listener-onPlayerError...");
                // Stopping and preparing again reloads the whole concatenated source, ads
                // included; the close posted below is cancelled only if a callback sees the player
                // ready within 10 ms.
                player.stop();
                player.prepare(concatenatedSource);
                player.setPlayWhenReady(true);

                errorHandler.sendEmptyMessageDelayed(0, 10);
            }

            @Override
            public void onPositionDiscontinuity() {
                Log.v(TAG,"Listener-onPositionDiscontinuity...");

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

        // 컨트롤러
        simpleExoPlayerView.showController();

        // 미디어 플레이 제어
        if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
            Toast.makeText(this, "잠시 후, 프리미엄 성인방송이 시작됩니다.",Toast.LENGTH_LONG).show();
        }
        // Playback starts as soon as preparation completes, which is why the ctv notice toast is
        // shown first.
        player.setPlayWhenReady(true);

        if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
            // The exit countdown runs only in ctv mode. onPause cancels it, and onResume starts it
            // again from its full length.
            movieTimer.start();
        }

        // When fired, shows the overlay and loads the page; the transparent background lets the
        // video show through any empty areas of the page.
        adTimerHandler = new Handler()

        {
            public void handleMessage (Message msg){
                adwebview .setVisibility(View.VISIBLE);
                adwebview.loadUrl(url);
                startTime = System.currentTimeMillis();
                adwebview.setBackgroundColor(Color.TRANSPARENT);

                adwebview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

            }
        };

        // For example a stored SUB_AD_FIRST of "5" posts the overlay load 5000 ms after onCreate.
        adTimerHandler.sendEmptyMessageDelayed(0,(first*1000));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a real move to the background counts, not a dialog or a child activity in this app.
        // In ctv mode the whole task is finished and the process exits; other modes just pause so
        // onResume can continue.
        if ( isAppIsInBackground(this)){
            if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
                ActivityCompat.finishAffinity(MovieActivity.this);
                System.runFinalizersOnExit(true);
                System.exit(0);
            } else {
                player.setPlayWhenReady(false);
            }
        }
        Log.v(TAG,"onStop()...");

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.v(TAG,"onStart()...");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only non-ctv playback is resumed here. ctv mode never needs it, because leaving the
        // foreground ends the process; it restarts the exit countdown that onPause cancelled.
        if(!isAppIsInBackground(this)) {
            if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
                movieTimer.start();
            } else {
                player.setPlayWhenReady(true);
            }
        }

        Log.v(TAG,"onResume()...");

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown is cancelled here and restarted by onResume, so each return to the
        // foreground restarts the full period.
        if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
            if(movieTimer != null){
                movieTimer.cancel();
            }
        }
        Log.v(TAG,"onPause()...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.v(TAG,"onDestroy()...");

        // Released in onDestroy only; onStop merely pauses, so the player survives a trip to the
        // background in non-ctv mode.
        if (player != null) player.release();
        // A pending overlay load would otherwise reach this destroyed activity's WebView.
        if (adTimerHandler != null) adTimerHandler.removeMessages(0);
        // Destroyed after the pending load message has been removed, so adTimerHandler cannot load
        // a URL into a destroyed WebView.
        adwebview.destroy();



    }

    /**
     * Starts from true and flips to false when this package is found in the foreground. On API 21
     * and above it scans running processes with foreground importance and checks each package
     * list; on older versions it compares the top activity of the most recent task.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if(activeProcess.equals(context.getPackageName())){
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = false;

        // Every key release goes to the overlay page's tvg_keyup function, whatever the mode and
        // whether or not the overlay is visible.
        if(event != null && event.getAction() == KeyEvent.ACTION_UP) {
            adwebview.loadUrl("javascript:tvg_keyup(" + String.valueOf(event.getKeyCode()) + ")");
        }
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: //keycode_21
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {
                        // Injected on a new thread because Instrumentation's synchronous key
                        // methods cannot run on the main thread. The injected rewind key comes
                        // back through this method and is handed to the player view.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();

                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_REWIND);

                            }
                        }).start();
                        isHandled = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: //keycode_22
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {

                        // Same injection path as DPAD_LEFT, here producing a fast-forward key that
                        // the player view handles.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();

                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);

                            }
                        }).start();

                        isHandled = false;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER: //keycode_23
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {
                        simpleExoPlayerView.showController();
                        isHandled = false;
                    }
                    break;
                // In ctv mode with ctv_no "1" the TV key exits the process without a dialog; every
                // other case opens the exit dialog through onBackPressed.
                case KeyEvent.KEYCODE_TV:  //종료  keycode_170
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
                        if(DefHttp.ctv_no.equals("1")) {
                            ActivityCompat.finishAffinity(this);
                            System.runFinalizersOnExit(true);
                            System.exit(0);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }
                    isHandled =false;
                    break;
                // The stop key always opens the exit dialog, in every mode.
                case KeyEvent.KEYCODE_MEDIA_STOP:  //keycode_86
                    ExitDlg();
                    break;
                case KeyEvent.KEYCODE_ENTER :  //엔터 키 keycode_66
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")) {
                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {
                        simpleExoPlayerView.showController();
                        isHandled = false;
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://이건 video player가 직접 지원하기 때문에 수정 안해줘도 됨.
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){

                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {
                        // Returning early skips super.dispatchKeyEvent, so the key is consumed
                        // only when the player view handled it.
                        if (simpleExoPlayerView.dispatchMediaKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){

                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else  {
                        if (simpleExoPlayerView.dispatchMediaKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){

                        Toast.makeText(this, "현재 모드에서는 지원하지 않는 버튼입니다", Toast.LENGTH_LONG).show();
                    } else {
                        if (simpleExoPlayerView.dispatchMediaKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;

                // Unlisted keys are offered to the player view first and fall through to the
                // default dispatch only if it declines.
                default:
                    if (simpleExoPlayerView.dispatchMediaKeyEvent(event)) {
                        return true;
                    }
                    break;
            }
        }


        // The return value comes from the default dispatch for every key not consumed early by the
        // player view, so the isHandled assignments above do not affect the result.
        isHandled = super.dispatchKeyEvent(event);

        return isHandled;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        ExitDlg();
    }

    /**
     * Shown when movieTimer finishes. Continuing cancels and restarts the countdown for a full new
     * period; exiting mirrors the ctv branch of ExitDlg, ending the process when ctv_no is "1" and
     * finishing otherwise.
     */
    private void serviceExitDlg() {
        final Ctv_serviceExitDlg ctv_serviceExitDlg = new Ctv_serviceExitDlg(this, getString(R.string.exit), "계속 시청하시겠습니까?", new Exitlistner() {

            @Override
            public void exitActivity() {
                // The timer is cancelled and the overlay message removed before exiting, so
                // neither can fire into a finishing activity.
                if (movieTimer != null) {
                    movieTimer.cancel();
                }
                adTimerHandler.removeMessages(0);
                if(player != null){
                    player.stop();
                }

                if (DefHttp.ctv_no.equals("1")) {
                    ActivityCompat.finishAffinity(MovieActivity.this);
                    System.runFinalizersOnExit(true);
                    System.exit(0);
                } else {
                    MovieActivity.this.finish();
                }
            }

        }, new Ctv_serviceExitlistner() {
            @Override
            public void refreshActivity() {

                // Cancelling first makes the restart begin from the full length even if the timer
                // were still running.
                movieTimer.cancel();
                movieTimer.start();
            }
        });
        ctv_serviceExitDlg.show();
    }

    private void ExitDlg(){
        ExitDlg exitDlg;
        // ctv mode adds the countdown to the teardown and may end the process; other modes only
        // stop the player, drop the overlay message and finish.
        if(ShareData.getSharString(this, "MAIN_SETTING","SUB_SETTING_SERVICE").equals("ctv")){
            exitDlg = new ExitDlg(this, getString(R.string.exit), getString(R.string.exitCtv), new Exitlistner() {

                @Override
                public void exitActivity() {
                    movieTimer.cancel();

                    if (player != null) {
                        player.stop();
                    }

                    if (adTimerHandler != null) {
                        adTimerHandler.removeMessages(0);
                    }

                    // With ctv_no "1" every activity in the task is finished and the process
                    // exits; otherwise only this activity closes.
                    if (DefHttp.ctv_no.equals("1")) {
                        ActivityCompat.finishAffinity(MovieActivity.this);
                        System.runFinalizersOnExit(true);
                        System.exit(0);
                    } else {
                        MovieActivity.this.finish();
                    }

                }});
        } else {
            // Non-ctv exit leaves the process running and returns to the previous activity.
            exitDlg = new ExitDlg(this, getString(R.string.exit), getString(R.string.exitMovie), new Exitlistner() {

                @Override
                public void exitActivity() {
                    if(player != null){
                        player.stop();
                    }
                    if(adTimerHandler != null){
                        adTimerHandler.removeMessages(0);
                    }
                    MovieActivity.this.finish();
                }});
        }

        exitDlg.show();
    }


}
