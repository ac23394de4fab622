// Stand-in for the YSDK sign-in and billing API: login signs in at once with an open id that stays the same
// for a platform within the process; recharge answers unpaid (cancelled). Answers go out on the main looper.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";

    private static final Map<Integer, String> openIds = new HashMap<>();
    private static UserLoginRet record;
    private static UserListener userListener;
    private static BuglyListener buglyListener;

    /**
     * The lifecycle calls only log here, while the YSDK uses onCreate to set itself up.
     */
    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public static void handleIntent(Intent intent) {
        // No QQ or WeChat app hands back results here.
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No QQ or WeChat app hands back results here.
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static synchronized void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = platform.val();
        ret.open_id = openId(platform.val());
        ret.pf = "android_" + platform.name().toLowerCase(Locale.ROOT);
        // Every login makes new pf_key, access and pay tokens, even when the open id repeats.
        ret.pf_key = token();
        ret.setAccessToken(token());
        ret.setPayToken(token());
        record = ret;

        final UserListener listener = userListener;
        if (listener != null) {
            final UserLoginRet notice = new UserLoginRet();
            getLoginRecord(notice);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnLoginNotify(notice);
                }
            });
        }
    }

    public static synchronized void logout() {
        record = null;
    }

    /** Copies the current record into ret; signed out gives ret 1, flag 3100. Returns ret.ret. */
    public static synchronized int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
            ret.platform = ePlatform.None.val();
            ret.open_id = null;
            ret.pf = null;
            ret.pf_key = null;
            ret.setAccessToken(null);
            ret.setPayToken(null);
            return ret.ret;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.msg = record.msg;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.setAccessToken(record.getAccessToken());
        ret.setPayToken(record.getPayToken());
        return ret.ret;
    }

    /** Keeps the current account either way; true while someone is signed in. */
    public static synchronized boolean switchUser(boolean switchToLaunchUser) {
        return record != null;
    }

    /**
     * zoneId, saveValue, isCanChange, resData and ysdkExt are all ignored and nothing is charged.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static String openId(int platform) {
        String id = openIds.get(platform);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            openIds.put(platform, id);
        }
        return id;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
