/*
 * Sends a password change to the SDK server through the shared signed POST builder and turns the
 * outcome into a result code for the caller's ICallback. UserAction is a singleton with no state
 * of its own, so requests may overlap, and each outcome path (network error, unparsable body,
 * success or failure ret) calls the callback once.
 */
package com.brivovex.sdk.union.account;

import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号操作
 */
public class UserAction {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UserAction instance = new UserAction();

    private UserAction() {
    }

    public static UserAction getInstance() {
        return instance;
    }

    /**
     * 修改密码, 密码为 generatePassword 后的形式; 结果码见 Constants.User
     */
    public void unionResetPassword(String userName, String oldPassword, String newPassword, final ICallback callback) {
        SdkInfo.getInstance().signedPost(Constants.URL.RESET_PWD)
                .addParams("user_name", userName)
                .addParams("old_password", oldPassword)
                .addParams("new_password", newPassword)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure passes an empty JSONObject, not null, so the caller can read
                // data without a null check.
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only ret equal to 1 counts as success; any other value, such as 0, gives
                    // RESET_PASSWORD_FAIL with the server body passed through, and a missing ret
                    // throws into the catch below.
                    if (json.getInt("ret") == 1) {
                        callback.onFinished(Constants.User.RESET_PASSWORD_SUCCESS, json);
                    } else {
                        callback.onFinished(Constants.User.RESET_PASSWORD_FAIL, json);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or has no integer ret.
                    callback.onFinished(Constants.INTERNAL_ERROR, new JSONObject());
                }
            }
        });
    }
}
