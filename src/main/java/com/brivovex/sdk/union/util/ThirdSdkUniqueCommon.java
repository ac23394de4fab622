/*
 * Singleton that asks the server, through a signed POST, which union account is bound to a
 * third-party open id, and passes the outcome to an ICallback as a success or failure code with a
 * JSON object. Each of the callback paths below supplies a non-null JSON object.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号对应的联运账号
 */
public class ThirdSdkUniqueCommon {
    private static final ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    private ThirdSdkUniqueCommon() {
    }

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    /**
     * 成功时回调 229 与 {"user_name","pass"}, 失败时 447
     */
    public void getMapThirdSdk(Context context, String openId, final ICallback callback, String appId) {
        SdkInfo.getInstance().signedPost(COMMON_URL.THIRD_SDK_UNIQUE)
                .addParams("open_id", openId)
                .addParams("app_id", appId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only ret equal to 1 counts as success; any other value hands the whole
                    // server reply to the callback.
                    if (json.getInt("ret") == 1) {
                        JSONObject content = json.getJSONObject("content");
                        // Copies just user_name and pass, so
                        // {"ret":1,"content":{"user_name":"u","pass":"p","x":1}} yields
                        // {"user_name":"u","pass":"p"}.
                        JSONObject account = new JSONObject();
                        account.put("user_name", content.getString("user_name"));
                        account.put("pass", content.getString("pass"));
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS, account);
                    } else {
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, json);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks ret, content, user_name or pass, fails
                    // with an empty object.
                    callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, new JSONObject());
                }
            }
        });
    }
}
