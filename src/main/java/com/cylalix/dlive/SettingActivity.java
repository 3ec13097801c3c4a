/*
 * On create it sends request 1202 with the box's MAC through PackManager, so DefHttp.MAC_ADDRESS
 * must already be set. The reply arrives later on the main looper in Receive, which copies six
 * fields into MAIN_SETTING, also keeps ctvNo and ctvPlaySu in DefHttp, then opens Ctv_MainActivity
 * and finishes. A failed request or a missing field ends in ReceiveFail instead, which shows a
 * toast and finishes without opening anything.
 */
package com.cylalix.dlive;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.base.BaseActivity;
import com.cylalix.dlive.model.CheckRequest;
import com.cylalix.dlive.util.ShareData;

import org.json.JSONObject;

/**
 * Asks the meta server for this box's settings by its MAC, stores them and opens the portal.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the splash layout while the request is under way.
        setContentView(R.layout.ctv_splash_act);

        mPackMgr.SendMsg(1202, new CheckRequest(DefHttp.MAC_ADDRESS));
    }

    @Override
    public void Receive(int trid, JSONObject jsonResult) {
        switch (trid) {

            case 1202: {
                // Each getString throws on a missing key, so fields before it stay stored when
                // control falls to ReceiveFail.
                try {
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_MOTEL_CODE, jsonResult.getString("motelCode"));
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_MOTEL_ROOM, jsonResult.getString("motelRoom"));
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_CTV_NO, jsonResult.getString("ctvNo"));
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_CTV_PLAY_SU, jsonResult.getString("ctvPlaySu"));
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_CTV_ADULT_PASS, jsonResult.getString("adultPass"));
                    ShareData.setSharString(this, ShareData.MAIN_SETTING, ShareData.SUB_MAC_SEQ, jsonResult.getString("macSeq"));

                    // Also kept in DefHttp so other screens can read these two without going
                    // through the stored settings.
                    DefHttp.ctv_no = jsonResult.getString("ctvNo");
                    DefHttp.ctv_play_su = jsonResult.getString("ctvPlaySu");

                    startActivity(new Intent(SettingActivity.this, Ctv_MainActivity.class));
                    finish();
                } catch (Exception e) {
                    // A reply lacking a field is treated like a failed request.
                    ReceiveFail(trid, jsonResult);
                }
            }
            break;
        }
    }

    @Override
    public void ReceiveFail(int trid, JSONObject jsonResult) {
        switch (trid) {

            case 1202: {
                // The toast carries the MAC, the key the server looks this box up by.
                Toast.makeText(SettingActivity.this, "단말기 설정을 가져오지 못했습니다. (MAC: " + DefHttp.MAC_ADDRESS + ")", Toast.LENGTH_LONG).show();
                finish();
            }
            break;
        }
    }
}
