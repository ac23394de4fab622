/*
 * Four hooks: letUserLogin, letUserLogout, showDiffLogin and sendResult with an int status.
 */
package com.brivovex.sdk.union.iapi;

/**
 * YSDK 回调结果的处理
 */
public interface IYsdkApi {
    void letUserLogin();

    void letUserLogout();

    void showDiffLogin();

    void sendResult(int status);
}
