/*
 * Contract for an SDK entry that the host game drives: it forwards its Activity lifecycle events
 * and onActivityResult, and calls init with the screen orientation and a result callback.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.content.Intent;

/**
 * 必须实现的方法
 */
public interface IJAppStatus {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void init(Activity activity, int screenOrientation, IJcallBack callback);
}
