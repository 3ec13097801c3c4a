/*
 * A Robolectric test that broadcasting BOOT_COMPLETED makes the app POST a 1202 request carrying
 * the device's MAC to the stub server.
 */
package com.cylalix.dlive;

import android.content.Context;
import android.content.Intent;

import com.cylalix.dlive.model.CheckRequest;
import com.cylalix.dlive.stub.MetaServer;
import com.cylalix.dlive.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    @Test
    public void bootSendsTheMacToTheMetaServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MetaServer server = Harness.pointAtServer(app);
        // Takes the Ethernet MAC when there is one and otherwise the other MAC, so the expected
        // request carries the same MAC the app sends.
        String mac = DeviceUtil.getEthernetMacAddress() != null ? DeviceUtil.getEthernetMacAddress() : DeviceUtil.getMacAddress();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Built to match the server's log line, "POST", the trid, then the request JSON, which
        // includes trid 1202.
        String check = "POST 1202 " + new CheckRequest(mac).put("trid", 1202);
        Harness.until(Duration.ZERO, () -> server.requests.contains(check));
    }
}
