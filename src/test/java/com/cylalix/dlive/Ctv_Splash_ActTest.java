/*
 * Launches the splash as the launcher would and checks it at once: adult confirmation reset to N,
 * MAC_ADDRESS taken from the wired interface when present and else from Wi-Fi, and nothing started
 * yet. After one second of main looper time it has opened SettingActivity, stored the service as
 * ctv and begun finishing.
 */
package com.cylalix.dlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.util.DeviceUtil;
import com.cylalix.dlive.util.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ctv_Splash_ActTest {

    @Test
    public void launcherOpensSettingAfterOneSecond() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cylalix.dlive");
        Ctv_Splash_Act splash = Robolectric.buildActivity(Ctv_Splash_Act.class, launch).setup().get();

        assertEquals("N", ShareData.getSharString(splash, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM));
        String mac = DeviceUtil.getEthernetMacAddress() != null ? DeviceUtil.getEthernetMacAddress() : DeviceUtil.getMacAddress();
        assertEquals(mac, DefHttp.MAC_ADDRESS);

        // Nothing may start before the clock moves.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances the paused main looper by one second, running the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ctv", ShareData.getSharString(splash, ShareData.MAIN_SETTING, ShareData.SUB_SETTING_SERVICE));
        assertTrue(splash.isFinishing());
    }
}
