/*
 * Single-method listener receiving an integer result code with a JSON payload.
 */
package com.norteria.jsdk.Model.IAPI;

import org.json.JSONObject;

public interface IJcallBack {
    void onFinished(int code, JSONObject msg);
}
