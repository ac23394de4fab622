/*
 * Reports page and game events to the SDK log endpoint through the signed POST builder, adding the
 * event type, uid and persisted device UUID. Four public methods send a Constants.LogType code as
 * text, and loginPageComplete sends a fixed name with no uid. Results are only written to the SDK
 * log and never returned to the caller.
 */
package com.brivovex.sdk.union.model;

import android.content.Context;

import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 事件上报
 */
public class LogModel {
    private static final String LOGIN_PAGE = "login_page";

    public static void serverPage(Context context, String uid) {
        report(context, String.valueOf(Constants.LogType.SERVER_PAGE), uid, null);
    }

    public static void roleCreate(Context context, String uid) {
        report(context, String.valueOf(Constants.LogType.ROLE_CREATE_PAGE), uid, null);
    }

    public static void roleCreateSuccess(Context context, String uid, HashMap<String, String> role) {
        report(context, String.valueOf(Constants.LogType.ROLE_CREATE_SUCCESS), uid, role);
    }

    public static void enterGame(Context context, String uid, HashMap<String, String> role) {
        report(context, String.valueOf(Constants.LogType.ENTER_GAME), uid, role);
    }

    public static void loginPageComplete(Context context) {
        report(context, LOGIN_PAGE, null, null);
    }

    private static void report(Context context, final String type, String uid, HashMap<String, String> role) {
        PostFormBuilder post = SdkInfo.getInstance().signedPost(COMMON_URL.LOG_REPORT)
                .addParams("type", type)
                .addParams("uid", uid)
                .addParams("device_id", DeviceInfo.getInstance(context).getDeviceUUID());
        // Role entries are optional: serverPage, roleCreate and loginPageComplete pass null and
        // send only the common fields, while the role methods add each entry as its own form
        // field.
        if (role != null) {
            for (Map.Entry<String, String> entry : role.entrySet()) {
                post.addParams(entry.getKey(), entry.getValue());
            }
        }
        // Failures are logged at error level, which is always written, and successes at info
        // level, which Log.disableLog silences.
        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("log report " + type + " fail: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("log report " + type + ": " + response);
            }
        });
    }
}
