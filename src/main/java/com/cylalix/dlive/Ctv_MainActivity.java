/*
 * Hosts a web portal in a WebView and turns the page's play requests into native playback. On
 * creation it loads a portal address chosen by screen width and exposes the "movienet" JavaScript
 * bridge. When the page calls moviePlay, a progress dialog opens and request 1002 is sent. Receive
 * then launches MovieActivity with the returned streamUrl and the ad and overlay values saved in
 * ShareData. Every key press is also passed to the page's keyproc function, and each finished page
 * load runs the adult check. lProgressTime links the request to the launch: the launch waits until
 * the dialog has shown for over a second.
 */
package com.cylalix.dlive;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.base.BaseActivity;
import com.cylalix.dlive.dlg.Ctv_AdultDlg;
import com.cylalix.dlive.dlg.Ctv_serviceExitlistner;
import com.cylalix.dlive.dlg.ExitDlg;
import com.cylalix.dlive.dlg.Exitlistner;
import com.cylalix.dlive.dlg.ProgressDlg;
import com.cylalix.dlive.model.MovieUrlInfoRequest;
import com.cylalix.dlive.util.CircularQueue;
import com.cylalix.dlive.util.ShareData;

import org.json.JSONObject;

public class Ctv_MainActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    private ExitDlg mDlg;

    private ProgressDlg progressDlg;

    /**
     * Time in milliseconds when the progress dialog was last opened; Receive and
     * mWaitShowMovieHandler compare it with the current time before launching playback.
     */
    private long  lProgressTime = 0;
    /**
     * Kept as a field so the delayed handler can launch playback with the value from the most
     * recent 1002 response.
     */
    private String streamUrl;

    /**
     * Fed every key code not handled in dispatchKeyEvent; its showArray() text is compared with a
     * fixed sequence that reveals the stored MAC sequence.
     */
    private final CircularQueue check_seq = new CircularQueue(4);
    private int width,height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_webview);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);

        //화면 해상도 구하기
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        width = size.x;
        height = size.y;

        // scd is width itself, so sc is 1 for any positive width and scale is 100, giving an
        // initial zoom of 100 percent.
        Double scd = Double.valueOf(width);
        Double sc = (scd/Double.valueOf(width));
        int scale = ((int) (100*sc));

        webView.setInitialScale(scale);


        // A screen wider than 1300 pixels, for example 1920, gets the 4K portal path; 1280 gets
        // the standard one. Both send the stored motel code and the maker, model and a fixed
        // version string.
        if (width>1300){
            url = "http://vod-portal.example/DLIVE4K/ctv.php?code="+ShareData.getSharString(this,"MAIN_SETTING", "SUB_MOTEL_CODE")+ "&deviceinfo="+ Build.MANUFACTURER+"|"+Build.MODEL+"|"+"1.0.3.1";
        }else{
            url = "http://vod-portal.example/DLIVE/ctv.php?code="+ShareData.getSharString(this,"MAIN_SETTING", "SUB_MOTEL_CODE")+ "&deviceinfo="+ Build.MANUFACTURER+"|"+Build.MODEL+"|"+"1.0.3.1";
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(webView, url);

                // Runs after every page load. Unless this session is marked "Y" or the stored pass
                // equals the fixed value, the adult dialog opens; the splash screen resets the
                // mark to "N" on each start.
                if(!"Y".equals(ShareData.getSharString(Ctv_MainActivity.this,"MAIN_SETTING", "SUB_ADULT_CONFIRM"))&&!ShareData.getSharString(Ctv_MainActivity.this,"MAIN_SETTING", "SUB_CTV_ADULT_PASS").equals("111111")){

                    Ctv_AdultDlg adultDlg = new Ctv_AdultDlg(Ctv_MainActivity.this, new Exitlistner(){
                        @Override
                        public void exitActivity() {
                            // Ends every activity in this task and then the whole process.
                            ActivityCompat.finishAffinity(Ctv_MainActivity.this);
                            System.runFinalizersOnExit(true);
                            System.exit(0);
                        }
                    }, new Ctv_serviceExitlistner() {
                        @Override
                        public void refreshActivity() {
                            // Sends an Enter key to the page so the portal continues past the
                            // adult check.
                            webView.loadUrl("javascript:keyproc(" + String.valueOf(KeyEvent.KEYCODE_ENTER) + ")");
                        }
                    });
                    adultDlg.show();
                }else if(DefHttp.ctv_no.equals("1")){

                    // With no adult prompt needed and DefHttp.ctv_no set to "1", Enter is sent
                    // automatically after each load.
                    webView.loadUrl("javascript:keyproc(" + String.valueOf(KeyEvent.KEYCODE_ENTER) + ")");

                }



            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // Methods with @JavascriptInterface can be called from page scripts through the global
        // "movienet" object.
        webView.addJavascriptInterface(new Object()
        {

            @JavascriptInterface
            public void moviePlay(String ad, String movie, int first, String overlay){
                // The page gives no phone or movie id, so an empty string and null are passed. The
                // ad, first-play flag and overlay saved below are read later, when the 1002
                // response is handled.
                onMoviePlay("",null,movie);
                ShareData.setSharString(Ctv_MainActivity.this, "MAIN_MOVIE", "SUB_AD_URL", ad);
                ShareData.setSharString(Ctv_MainActivity.this, "MAIN_MOVIE", "SUB_AD_FIRST", String.valueOf(first));
                ShareData.setSharString(Ctv_MainActivity.this, "MAIN_MOVIE", "SUB_CUR_MOVIE", movie);
                ShareData.setSharString(Ctv_MainActivity.this, "MAIN_MOVIE", "SUB_OVERLAY_URL", overlay);

            }
            @JavascriptInterface
            public String getMotelCode() {
                return ShareData.getSharString(Ctv_MainActivity.this, "MAIN_SETTING", "SUB_MOTEL_CODE");
            }
            @JavascriptInterface
            public String getMotelRoom() {
                return ShareData.getSharString(Ctv_MainActivity.this, "MAIN_SETTING", "SUB_MOTEL_ROOM");
            }

        }, "movienet");


        webView.loadUrl(url);


        Toast.makeText(Ctv_MainActivity.this,"로딩중입니다.",Toast.LENGTH_SHORT).show();

        // On API 23 and later, if phone state access is denied, the listed permissions are
        // requested with code 225 and Init waits for onRequestPermissionsResult; otherwise Init
        // runs now.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
                requestPermissions(permissions, 225);
            } else {
                Init();
            }
        } else {
            Init();
        }



    }


    public void Init(){

    }

    @Override
    public void Receive(int trid, JSONObject jsonResult) {
        switch (trid) {

            case 1002: {
                try {

                    streamUrl = jsonResult.getString("streamUrl");

                    // Launch only after the dialog has shown for over 1000 ms. Example: dialog at
                    // t=0, reply at t=400, so retries follow every 300 ms and launch at about
                    // t=1300, because t=1000 fails the strict less-than test.
                    if(lProgressTime+1000 < System.currentTimeMillis()){
                        Intent intent = new Intent(Ctv_MainActivity.this, MovieActivity.class);
                        intent.putExtra("streamUrl",streamUrl);
                        intent.putExtra("fist",ShareData.getSharString(this,"MAIN_MOVIE", "SUB_AD_FIRST"));
                        intent.putExtra("overlay",ShareData.getSharString(this,"MAIN_MOVIE", "SUB_OVERLAY_URL"));
                        // adUrl is added only when a non-empty ad address was stored, so
                        // MovieActivity sees no extra when there is no ad.
                        if (ShareData.getSharString(Ctv_MainActivity.this,"MAIN_MOVIE", "SUB_AD_URL").equals("")){

                        }else{
                            intent.putExtra("adUrl",ShareData.getSharString(this,"MAIN_MOVIE", "SUB_AD_URL"));
                        }
                        startActivity(intent);

                        if(progressDlg != null) progressDlg.dismiss();
                    }else{

                        mWaitShowMovieHandler.sendEmptyMessageDelayed(0, 300);
                    }

                }catch (Exception e){

                }

            }
            break;


        }
    }

    @Override
    public void ReceiveFail(int trid, JSONObject jsonResult) {
        switch (trid) {

            case 1002: {

                // On a failed 1002 request only the progress dialog is closed, and the portal
                // stays on screen.
                try {
                    if(progressDlg != null)
                        progressDlg.dismiss();

                }catch (Exception e){

                }
            }
            break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the first result is checked. Denial closes this screen; an empty result array
            // throws, and the catch absorbs it.
            if (requestCode == 225) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Init();

                } else {
                    Toast.makeText(Ctv_MainActivity.this, "", Toast.LENGTH_LONG);

                    finish();
                }


            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Every key down is sent to the page's keyproc, including the keys handled below.
                webView.loadUrl("javascript:keyproc(" + String.valueOf(event.getKeyCode()) + ")");

                switch (event.getKeyCode()) {

                    // Acts as backspace: removes the last character from a focused EditText and
                    // does nothing when it is empty.
                    case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                        View view = getCurrentFocus();
                        if(view instanceof EditText){
                            EditText editView = (EditText)view;
                            String content = editView.getText().toString();
                            if (content.length()>0){
                                content = content.substring(0, content.length() -1);
                                editView.setText(content);
                            }
                        }
                        break;
                    // The TV key opens the exit confirmation, the same as Back.
                    case KeyEvent.KEYCODE_TV:
                        onBackPressed();
                        break;
                    default:
                        // Only keys that reach default are queued, so the multiply and TV keys are
                        // never part of the checked sequence.
                        check_seq.enQueue(event.getKeyCode());

                        if(check_seq.showArray().equals("8121616")){

                            Toast.makeText(Ctv_MainActivity.this,"MAC 시퀀스: "+ShareData.getSharString(this,"MAIN_SETTING", "SUB_MAC_SEQ"),Toast.LENGTH_LONG).show();
                        }

                        break;
                }

            }


        }
        // The native dispatch always runs too, so keys still reach focused views and
        // onBackPressed.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Starts the request that Receive or ReceiveFail answers under id 1002. The type is always
     * "live", and the check server address comes from settings, falling back to the default string
     * resource.
     */
    public void onMoviePlay(String strPhone, Integer movie_id, String vod_file){
        String type = "live";

        progressDlg = new ProgressDlg(Ctv_MainActivity.this);
        progressDlg.show();
        lProgressTime = System.currentTimeMillis();
        mPackMgr.SendMsg(1002, new MovieUrlInfoRequest(strPhone, movie_id, vod_file,ShareData.getSharString(mCont, "MAIN_SETTING", "SUB_CHECK_SERVER_URL", getString(R.string.defaultCheckServerUrl)),type));
    }

// retries until the progress dialog has shown for a second, then starts the movie
    private final long duration = 2000;
    private long prev = 0;
    /**
     * Runs again every 300 ms until the one-second wait has passed, then launches exactly as
     * Receive does.
     */
    public final Handler mWaitShowMovieHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(lProgressTime+1000 < System.currentTimeMillis()){
                Intent intent = new Intent(Ctv_MainActivity.this,MovieActivity.class);
                intent.putExtra("streamUrl",streamUrl);
                intent.putExtra("fist",ShareData.getSharString(Ctv_MainActivity.this,"MAIN_MOVIE", "SUB_AD_FIRST"));
                intent.putExtra("overlay",ShareData.getSharString(Ctv_MainActivity.this,"MAIN_MOVIE", "SUB_OVERLAY_URL"));
                if (ShareData.getSharString(Ctv_MainActivity.this,"MAIN_MOVIE", "SUB_AD_URL").equals("")){

                }else{
                    intent.putExtra("adUrl",ShareData.getSharString(Ctv_MainActivity.this,"MAIN_MOVIE", "SUB_AD_URL"));
                }

                startActivity(intent);

                if(progressDlg != null) progressDlg.dismiss();
            }else{

                mWaitShowMovieHandler.sendEmptyMessageDelayed(0, 300);
            }

        };
    };

    @Override
    public void onBackPressed() {
        // One ExitDlg is created on first use and shown again later; it is not shown a second time
        // while it is already open.
        if(mDlg != null){
            if (!mDlg.isShowing()){
                mDlg.show();
            }
        }else{
            mDlg = new ExitDlg(Ctv_MainActivity.this, getString(R.string.serviceExit), getString(R.string.exitCnt), new Exitlistner() {
                @Override
                public void exitActivity() {
                    ActivityCompat.finishAffinity(Ctv_MainActivity.this);
                    System.runFinalizersOnExit(true);
                    System.exit(0);

                }
            });
            mDlg.show();
        }
    }


}
