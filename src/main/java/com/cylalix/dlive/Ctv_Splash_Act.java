/*
 * Splash screen that prepares app-wide settings, then moves on to SettingActivity after about a
 * second. It stores the device MAC address in DefHttp, preferring the Ethernet address. It also
 * clears the adult confirmation and points ServeletMng at the saved meta server, or at the
 * default. The delayed handler marks the service as "ctv" before opening settings and closing
 * itself, and the TV key exits the app at once.
 */
package com.cylalix.dlive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.api.http.ServeletMng;
import com.cylalix.dlive.util.DeviceUtil;
import com.cylalix.dlive.util.ShareData;

public class Ctv_Splash_Act extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctv_splash_act);

        // The Wi-Fi or other MAC from getMacAddress is used only when no Ethernet address is
        // found.
        if (DeviceUtil.getEthernetMacAddress() != null) {
            DefHttp.MAC_ADDRESS = DeviceUtil.getEthernetMacAddress();
        } else {
            DefHttp.MAC_ADDRESS = DeviceUtil.getMacAddress();
        }
        // Resetting to "N" makes the main screen ask for adult confirmation again in each new
        // session.
        ShareData.setSharString(this, "MAIN_SETTING", "SUB_ADULT_CONFIRM", "N");

        ServeletMng.getInstance(this).setServUrl(ShareData.getSharString(this, "MAIN_SETTING", "SUB_META_SERVER_URL", getString(R.string.defaultMetaServerUrl)));

        // The one-second delay keeps the splash layout visible before the handler switches
        // screens.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }


    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The setting screen reads this value to learn which service started it.
            ShareData.setSharString(Ctv_Splash_Act.this, "MAIN_SETTING", "SUB_SETTING_SERVICE", "ctv");

            startActivity(new Intent(Ctv_Splash_Act.this, SettingActivity.class));
            // Finishing removes the splash screen, so Back from settings does not return to it.
            finish();

        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {

                    // The process exits inside this case, so the missing break is never reached.
                    case KeyEvent.KEYCODE_TV:
                        ActivityCompat.finishAffinity(this);
                        System.runFinalizersOnExit(true);
                        System.exit(0);

                }

            }

        }
        return super.dispatchKeyEvent(event);
    }
}
