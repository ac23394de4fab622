/*
 * Contract for SDK setup and for reading the app key, pay sign and channel id.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

public interface ISDKManager {
    void init(Activity context, ICallback callback);

    String getAppKey();

    String getPaySign();

    String getChannelId();
}
