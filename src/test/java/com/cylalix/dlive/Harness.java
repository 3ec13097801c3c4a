package com.cylalix.dlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.cylalix.dlive.api.http.ServeletMng;
import com.cylalix.dlive.stub.MetaServer;
import com.cylalix.dlive.util.ShareData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The meta server stand-in shared by the tests, and a wait for what worker threads post. */
final class Harness {

    static MetaServer server;

    /** Starts the stand-in once and points the app's settings at it. */
    static MetaServer pointAtServer(Context context) throws IOException {
        if (server == null) {
            server = new MetaServer(0, new File("stubs/server"));
        }
        ShareData.setSharString(context, ShareData.MAIN_SETTING, ShareData.SUB_META_SERVER_URL, server.url() + "/meta");
        ShareData.setSharString(context, ShareData.MAIN_SETTING, ShareData.SUB_CHECK_SERVER_URL, server.url() + "/media");
        ServeletMng.getInstance(context).setServUrl(server.url() + "/meta");
        server.requests.clear();
        return server;
    }

    /** Lets the main looper's clock run by step until done, for at most 1000 rounds. */
    static void until(Duration step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("waited in vain");
    }

    /** Calls a method of an object that the app hands to a page as a JavaScript interface. */
    static Object js(Object iface, String name, Object... args) throws Exception {
        for (Method method : iface.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(iface, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The text of a dialog that the app made with its dlg_confirm layout. */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dlg_message)).getText().toString();
    }
}
