/*
 * Contract for the statistics SDK used by ThirdSdkInfo.TTinfo and ActivityContainer: initialise it
 * once, forward pause and resume, set or clear the user id, and report logins, registrations and
 * purchases.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

/**
 * 头条统计接口
 */
public interface TTSDK {
    void init(String appName, String channel, int aid, Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void setUserUniqueID(String id);

    void clearUserUniqueId();

    void login(String method, boolean isSuccess);

    void register(String method, boolean isSuccess);

    void purchase(String content_type, String content_name, String content_id, int content_num,
                  String payment_channel, String currency, boolean is_success, int currency_amount);
}
