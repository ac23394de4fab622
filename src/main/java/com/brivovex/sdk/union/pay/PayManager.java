/*
 * Holds the current order and its callback, then opens the native or web checkout screen, which
 * reads the order back through getBasicParams and the callback through getPayCallback. Only one
 * order is kept, so a new invokePay replaces the one before it.
 */
package com.brivovex.sdk.union.pay;

import android.app.Activity;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;

import java.util.HashMap;

/**
 * 支付: 网页收银台或原生收银台
 */
public class PayManager {
    private static final PayManager instance = new PayManager();
    private HashMap<String, Object> payParams;
    private ICallback payCallback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * ui 为 0 时打开支付页面, 为 1 时打开原生收银台
     */
    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback, int ui) {
        // Stored before the screen opens, because the checkout's onCreate reads the order from
        // this singleton.
        payParams = params;
        payCallback = callback;
        if (ui == 1) {
            // Type 37 is the checkout case in ActivityContainer.invokeAction, which stores the
            // callback and starts the screen.
            ActivityContainer.invokeAction(activity, 37, null, callback);
        } else {
            WebActivityContainer.invokeAction(activity, 37, null, callback);
        }
    }

    /**
     * 订单参数加上应用, 用户, 渠道与设备信息
     */
    public HashMap<String, Object> getBasicParams() {
        // Copies the order so the added keys leave payParams unchanged, and these keys overwrite
        // any order entries with the same names; invokePay must run first, since a null payParams
        // makes this copy throw NullPointerException.
        HashMap<String, Object> params = new HashMap<>(payParams);
        params.put("jh_app_id", SDKManager.getInstance().getAppKey());
        params.put("uid", UserManager.getInstance().getUserInfo().getUid());
        params.put("jh_channel", SDKManager.getInstance().getChannelId());
        params.put("device_id", SDKManager.getInstance().getDeviceId());
        params.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        return params;
    }

    public ICallback getPayCallback() {
        return payCallback;
    }
}
