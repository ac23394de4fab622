/*
 * Single-method callback that receives one string message.
 */
package com.brivovex.sdk.union.iapi;

public interface JsHandle {
    void handle(String message);
}
