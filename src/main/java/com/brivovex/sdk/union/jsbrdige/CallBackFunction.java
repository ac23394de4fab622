/*
 * Receives one string reply for an earlier bridge call.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface CallBackFunction {
    void onCallBack(String data);
}
