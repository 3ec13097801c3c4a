/*
 * On any broadcast it receives, this receiver sets the shared DefHttp.MAC_ADDRESS, using the
 * Ethernet MAC when one is available and the other MAC otherwise. Only for ACTION_BOOT_COMPLETED
 * does it then send message 1202 through PackManager, with a CheckRequest that carries that
 * address.
 */
package com.cylalix.dlive.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.dlive.api.define.DefHttp;
import com.cylalix.dlive.api.http.PackManager;
import com.cylalix.dlive.model.CheckRequest;

public class Starter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        PackManager mPackMgr = new PackManager(context);

        if (DeviceUtil.getEthernetMacAddress() != null)
        {
            DefHttp.MAC_ADDRESS = DeviceUtil.getEthernetMacAddress();
        }
        else
        {
            DefHttp.MAC_ADDRESS = DeviceUtil.getMacAddress();
        }

        // The address is set before this check, so broadcasts other than boot still update it.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            mPackMgr.SendMsg(1202, new CheckRequest(DefHttp.MAC_ADDRESS.toString()));

            Log.i("테스트", "android.intent.action.BOOT_COMPLETED / " + DefHttp.MAC_ADDRESS.toString() );
        }
    }
}
