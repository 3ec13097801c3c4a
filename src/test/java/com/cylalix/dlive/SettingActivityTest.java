/*
 * Robolectric tests that SettingActivity fetches the box's settings from the stub server by the
 * MAC in DefHttp.MAC_ADDRESS and then finishes. For a MAC the server knows, it stores six values
 * under MAIN_SETTING, sets DefHttp.ctv_no and ctv_play_su, and starts Ctv_MainActivity. For a MAC
 * the server does not know, it shows a toast naming the MAC and starts nothing.
 */
package com.cylalix.dlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.util.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() throws Exception {
        Harness.pointAtServer(app);
    }

    @Test
    public void registeredBoxStoresItsSettingsAndOpensThePortal() throws Exception {
        // This MAC has to be a row in the server's device table; the values expected below come
        // from that row.
        DefHttp.MAC_ADDRESS = "00:1a:2b:3c:4d:5f";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Harness.until(Duration.ZERO, setting::isFinishing);

        assertEquals(Ctv_MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // keys[i] must hold values[i]; the key is also the assertion message, so a failure names
        // the setting.
        String[] keys = {ShareData.SUB_MOTEL_CODE, ShareData.SUB_MOTEL_ROOM, ShareData.SUB_CTV_NO, ShareData.SUB_CTV_PLAY_SU, ShareData.SUB_CTV_ADULT_PASS, ShareData.SUB_MAC_SEQ};
        String[] values = {"M1001", "302", "1", "2", "5678", "0102"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], ShareData.getSharString(app, ShareData.MAIN_SETTING, keys[i]));
        }
        assertEquals("1", DefHttp.ctv_no);
        assertEquals("2", DefHttp.ctv_play_su);
    }

    @Test
    public void unknownBoxIsToldAndGetsNoPortal() throws Exception {
        // No device row has this MAC, so the server answers 404.
        DefHttp.MAC_ADDRESS = "00:00:00:00:00:01";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Harness.until(Duration.ZERO, setting::isFinishing);

        // Null means the activity started nothing before it finished.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertEquals("단말기 설정을 가져오지 못했습니다. (MAC: 00:00:00:00:00:01)", ShadowToast.getTextOfLatestToast());
    }
}
