/*
 * Gates Tencent YSDK calls behind a static switch and checks whether an order has already been
 * reissued. The lifecycle, intent and logout forwarders pass calls to YSDKApi only while
 * setIsYsdk(true) is in effect. The app id and URL setting are read once from ysdkconf.ini and
 * cached in static fields. checkOrder sends the current YSDK login record, the union app key, uid
 * and channel to the server. It reports 233 when the order appears in the server's reissued list
 * and 924 in every other case.
 */
package com.brivovex.sdk.union.model.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.IniReaderNoSection;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YybSdk {

    /**
     * Static switch shared by all the gated forwarders; checkOrder, innerPurchase and askAdValue
     * do not check it.
     */
    private static boolean isYsdk = false;

    public static boolean isYsdk() {
        return isYsdk;
    }

    public static void setIsYsdk(boolean ysdk) {
        isYsdk = ysdk;
    }

    /**
     * Each forwarder does nothing unless the switch was set before it is called, so
     * setIsYsdk(true) must come before the first lifecycle call.
     */
    public static void onCreate(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onCreate(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onDestroy(activity);
        }
    }

    public static void onRestart(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onRestart(activity);
        }
    }

    public static void handleIntent(Intent intent) {
        if (isYsdk()) {
            YSDKApi.handleIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isYsdk()) {
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void innerPurchase(final Context context) {
        //触发订单"1"的校验,结果不做处理
        checkOrder(context,new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject response) {
            }
        },"1");
    }

    public static void logout() {
        if (isYsdk()) {
            YSDKApi.logout();
        }
    }


    public static void askAdValue(Context context) {
        UserLoginRet userInfo = new UserLoginRet();
        YSDKApi.getLoginRecord(userInfo);
        String open_id = userInfo.open_id;
    }

    /**
     * Both values are read from ysdkconf.ini at most once each and then kept in static fields for
     * the whole process.
     */
    private static String appid;
    private static String ysdkUrl;

    public static String getAppid(Context context) {
        if (appid != null) {
            return appid;
        }
        // A null context returns null without caching, so a later call with a context still reads
        // the file.
        if (context == null) {
            return null;
        }
        // If the reader yields null, nothing is cached and the file is read again on the next
        // call.
        appid = new IniReaderNoSection(context, "ysdkconf.ini").getIniKey("QQ_APP_ID");
        return appid;
    }

    public static String getYsdkUrl(Context context) {
        if (ysdkUrl != null) {
            return ysdkUrl;
        }
        if (context == null) {
            return null;
        }
        ysdkUrl = new IniReaderNoSection(context, "ysdkconf.ini").getIniKey("YSDK_URL");
        return ysdkUrl;
    }

    public static void checkOrder(Context context, final ICallback callback, final String orderSn) {
        String ysdkUrl = getYsdkUrl(context);
        String yAppid = getAppid(context);
        int isSandbox;
        // Sandbox is 0 only when the configured URL equals this literal exactly; any other value,
        // including null, gives 1.
        if("https://ysdk.qq.com".equals(ysdkUrl)){
            isSandbox = 0;
        }else{
            isSandbox = 1;
        }
        UserLoginRet userInfo = new UserLoginRet();
        YSDKApi.getLoginRecord(userInfo);
        String openId = userInfo.open_id;
        String openKey;
        // QQ logins send the pay token as openkey and user_type 1; every other platform sends the
        // access token and user_type 2.
        if(ePlatform.getEnum(userInfo.platform) == ePlatform.QQ){
            openKey = userInfo.getPayToken();
        }else{
            openKey = userInfo.getAccessToken();
        }
        int userType = ePlatform.getEnum(userInfo.platform) == ePlatform.QQ ? 1 : 2;
        String pf = userInfo.pf;
        String pfkey = userInfo.pf_key;
        // The login record is read fresh on each call, so the parameters reflect whichever YSDK
        // account is logged in at that moment.
        OkHttpUtils.post().url(COMMON_URL.YSDK_ORDER_CHECK)
                .addParams("appid", yAppid)
                .addParams("openid", openId)
                .addParams("openkey", openKey)
                .addParams("pf", pf)
                .addParams("pfkey", pfkey)
                .addParams("zoneid", "1")
                .addParams("user_type", String.valueOf(userType))
                .addParams("jh_app_id", SDKManager.getInstance().getAppKey())
                .addParams("uid", UserManager.getInstance().getUserInfo().getUid())
                .addParams("is_sandbox", String.valueOf(isSandbox))
                .addParams("plain_id", SDKManager.getInstance().getChannelId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        // Network errors report 924 with a null response, the same code as the
                        // "not found" result.
                        callback.onFinished(Constants.Ysdk_Ret.CURRENT_ORDER_CONTINUE, null);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getInt("ret") == 1) {
                                JSONObject content = obj.getJSONObject("content");
                                // Only a positive ysdk_balance starts the scan of suc_order; for
                                // example, balance 5 with suc_order ["1"] and orderSn "1" returns
                                // 233, while balance 0 never matches.
                                if (content.getInt("ysdk_balance") > 0) {
                                    //遍历已补发的订单,确认当前订单是否已经补发
                                    JSONArray suc_order = content.getJSONArray("suc_order");
                                    for (int j = 0; j < suc_order.length(); j++) {
                                        String succOrderSn = suc_order.getString(j);
                                        if (succOrderSn.equals(orderSn)) {
                                            //这笔订单已经补发过了
                                            callback.onFinished(Constants.Ysdk_Ret.CURRENT_ORDER_SUCCESS, null);
                                            return;
                                        }
                                    }
                                }
                            }
                            Log.i(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every path that did not find the order, including a ret other than 1 and
                        // malformed JSON, ends here with 924 and a null response.
                        callback.onFinished(Constants.Ysdk_Ret.CURRENT_ORDER_CONTINUE, null);
                    }
                });
    }

}
