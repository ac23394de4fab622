/*
 * Posts a signed bulletin request and, when the JSON reply has ret equal to 1, opens the url under
 * content in the web container as page type 70. Request errors and malformed replies only print a
 * stack trace, and any other ret opens nothing.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏公告: 服务器有公告时在网页容器中显示
 */
public class BulletinFragment {

    public static void getBulletinUrl(final Context context) {
        SdkInfo.getInstance().signedPost(COMMON_URL.BULLETIN).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("ret") == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebLoginFragment.PARAM_URL, json.getJSONObject("content").getString("url"));
                        // context must be an Activity here or the cast throws; passing a bundle
                        // makes the container use this url instead of looking one up by type.
                        WebActivityContainer.invokeAction((Activity) context, 70, bundle, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
