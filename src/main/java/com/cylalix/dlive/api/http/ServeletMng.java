/*
 * A process-wide singleton that holds one meta server URL and POSTs JSON bodies to it. The URL is
 * taken from the stored settings once, when the singleton is made; after that only setServUrl
 * changes it. post copies the URL under the lock but runs the connection outside it, so a slow
 * request does not block setServUrl. Any HTTP status comes back in a Reply with its body text,
 * while connection failures and timeouts are thrown as IOException.
 */
package com.cylalix.dlive.api.http;

import android.content.Context;

import com.cylalix.dlive.R;
import com.cylalix.dlive.util.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP exchange with the meta server: a JSON body POSTed to one URL, a JSON reply.
 */
public class ServeletMng {

    /**
     * Made lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static ServeletMng mInstance;
    private String mServUrl;

    public static class Reply {
        public final int status;
        public final String text;

        Reply(int status, String text) {
            this.status = status;
            this.text = text;
        }
    }

    /**
     * On first use the URL comes from the setting SUB_META_SERVER_URL, as the splash sets it.
     */
    public static synchronized ServeletMng getInstance(Context cont) {
        if (mInstance == null) {
            mInstance = new ServeletMng();
            // Falls back to the defaultMetaServerUrl string when the setting has never been
            // stored.
            mInstance.setServUrl(ShareData.getSharString(cont, ShareData.MAIN_SETTING, ShareData.SUB_META_SERVER_URL, cont.getString(R.string.defaultMetaServerUrl)));
        }
        return mInstance;
    }

    public synchronized void setServUrl(String servUrl) {
        mServUrl = servUrl;
    }

    public Reply post(String body) throws IOException {
        String servUrl;
        synchronized (this) {
            servUrl = mServUrl;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(servUrl).openConnection();
        try {
            // Ten seconds each for connecting and for waiting on data, so one call can block its
            // thread for about twenty seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int status = conn.getResponseCode();
            // From 400 up the body comes from the error stream, which can be null; then the text
            // stays empty, so a bare 404 gives Reply(404, "").
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    text.write(buf, 0, n);
                }
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new Reply(status, text.toString("UTF-8"));
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            conn.disconnect();
        }
    }
}
