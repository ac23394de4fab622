package com.brivovex.sdk.union.iapi;

import org.json.JSONObject;

/**
 * 结果回调, data 可能为 null
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
