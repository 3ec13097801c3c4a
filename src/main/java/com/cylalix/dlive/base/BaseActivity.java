/*
 * Gives each screen a PackManager bound to itself, made in onCreate, and the two callbacks through
 * which it delivers replies on the main looper; subclasses must call super.onCreate before
 * sending.
 */
package com.cylalix.dlive.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cylalix.dlive.api.http.PackManager;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mCont;
    protected PackManager mPackMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCont = this;
        mPackMgr = new PackManager(this);
    }

    public abstract void Receive(int trid, JSONObject jsonResult);

    public abstract void ReceiveFail(int trid, JSONObject jsonResult);
}
