/*
 * Builds the JSON body of request 1002 from five values; PackManager adds its trid before sending.
 */
package com.cylalix.dlive.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request 1002: the stream URL of a movie or channel.
 */
public class MovieUrlInfoRequest extends JSONObject {

    public MovieUrlInfoRequest(String phone, Integer movieId, String vodFile, String checkServerUrl, String type) {
        try {
            put("phone", phone);
            // JSONObject.put removes the key for a null value, so a null movieId leaves the field
            // out.
            put("movieId", movieId);
            put("vodFile", vodFile);
            put("checkServerUrl", checkServerUrl);
            put("type", type);
        } catch (JSONException e) {
        }
    }
}
