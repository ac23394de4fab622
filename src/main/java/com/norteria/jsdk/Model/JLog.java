/*
 * Writes info-level messages to Android's log under one fixed tag.
 */
package com.norteria.jsdk.Model;

import android.util.Log;

public class JLog {

    private static String TAG = "UNIONJSDK";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
