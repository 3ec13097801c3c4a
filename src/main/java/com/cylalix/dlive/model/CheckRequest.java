package com.cylalix.dlive.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request 1202: the settings of the box with this MAC.
 */
public class CheckRequest extends JSONObject {

    public CheckRequest(String mac) {
        try {
            put("mac", mac);
        } catch (JSONException e) {
        }
    }
}
