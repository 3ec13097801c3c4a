/*
 * Each SendMsg starts its own thread, so calls never wait for one another and replies can return
 * in any order, told apart only by trid. The request is copied, given its trid and POSTed through
 * the ServeletMng singleton; the outcome is always posted to the main looper and delivered only
 * when the Context is a BaseActivity.
 */
package com.cylalix.dlive.api.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylalix.dlive.base.BaseActivity;

import org.json.JSONObject;

/**
 * Sends a request to the meta server on a worker thread and hands the reply to the activity that
 * made it, on the main looper: Receive for a 200 with a JSON reply, ReceiveFail for anything else.
 */
public class PackManager {

    private static final String TAG = "PackManager";
    private final Context mCont;
    /**
     * Bound to the main looper, so Receive and ReceiveFail run on the UI thread whichever thread
     * called SendMsg.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PackManager(Context cont) {
        mCont = cont;
    }

    public void SendMsg(final int trid, final JSONObject request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                JSONObject reply = null;
                try {
                    // Copied through its text so adding trid leaves the caller's object unchanged.
                    JSONObject body = new JSONObject(request.toString());
                    body.put("trid", trid);
                    ServeletMng.Reply result = ServeletMng.getInstance(mCont).post(body.toString());
                    status = result.status;
                    reply = new JSONObject(result.text);
                } catch (Exception e) {
                    Log.e(TAG, "request " + trid + " failed", e);
                }
                // Example: a 200 whose body is not JSON leaves reply null and fails; a 500 with a
                // JSON body also fails, but hands that body to ReceiveFail.
                final boolean ok = status == 200 && reply != null;
                // The callbacks never get null; a failure without a parsed body gets an empty
                // object.
                final JSONObject jsonResult = reply != null ? reply : new JSONObject();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(mCont instanceof BaseActivity)) {
                            return;
                        }
                        if (ok) {
                            ((BaseActivity) mCont).Receive(trid, jsonResult);
                        } else {
                            ((BaseActivity) mCont).ReceiveFail(trid, jsonResult);
                        }
                    }
                });
            }
        }).start();
    }
}
