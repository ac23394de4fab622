/*
 * Connects the union SDK to Huawei HMS for game login and payment through one shared singleton. It
 * holds a channel switch, the Activity last passed to gameInit, and the cpId and appId read from
 * manifest metadata and then cached. Call setIsHuawei(true) before init(application), and call
 * gameInit(activity) before pay or login, because the id getters and toasts need that activity.
 * Payment runs as a chain: pay builds a PayReq, a server request adds the merchant name and notify
 * URL, askPaySign gets a server-made sign, and finalPay hands the request to HMS. Login verifies
 * the HMS user with the server before calling back.
 */
package com.brivovex.sdk.union.model.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.util.FormDecoder;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class HuaweiSdk {

    /**
     * Eagerly created singleton returned by getIntance, so every caller shares the same activity
     * and cached ids.
     */
    private static HuaweiSdk instance = new HuaweiSdk();
    /**
     * Only init checks this switch; gameInit, pay and login run whatever its value.
     */
    private boolean isHuawei = false;
    /**
     * Set only by gameInit and used for metadata lookups and toasts, so getCpId and getAppId
     * return null until gameInit has run.
     */
    private Activity activity;

    private String cpId;
    private String appId;

    public static HuaweiSdk getIntance() {
        return instance;
    }

    public boolean isHuawei() {
        return isHuawei;
    }

    public void setIsHuawei(boolean huawei) {
        isHuawei = huawei;
    }

    /**
     * 仅在华为渠道开关打开时初始化HMS
     */
    public void init(final Application application) {
        // HMS setup is skipped entirely while the switch is off, so setIsHuawei(true) must come
        // before init.
        if (isHuawei) {
            HMSAgent.init(application);
        }
    }

    /**
     * app在需要进行游戏服务能力时需要连接到华为移动服务
     */
    public void gameInit(Activity activity) {
        this.activity = activity;
        // The activity is stored before connecting, so the id getters work even if the connection
        // later fails.
        HMSAgent.connect(activity, new ConnectHandler() {

            @Override
            public void onConnect(int rst) {
                // Only a zero connect result starts the update check; any other result ends here
                // with no log or callback.
                if (rst == 0) {
                    HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                        @Override
                        public void onResult(int rst) {
                            Log.i("check app update rst:" + rst);
                        }
                    });
                }
            }
        });
    }

    /**
     * Missing total_fee, product, body or order_sn throws JSONException synchronously, before any
     * request is sent; later failures come back through payCallback instead.
     */
    public void pay(String data, final ICallback payCallback) throws JSONException {
        JSONObject obj = new JSONObject(data);
        final PayReq payReq = new PayReq();
        // total_fee is taken as cents: 1999 becomes 19.99 and is formatted to two decimals as
        // "19.99".
        double totalAmount = obj.getDouble("total_fee") / 100;
        String amount = String.format(Locale.US, "%.2f", totalAmount);
        String productName = obj.getString("product");
        String productDesc = obj.getString("body");
        String requestId = obj.getString("order_sn");
        payReq.productName = productName;
        payReq.productDesc = productDesc;
        // Merchant and app ids come from manifest metadata through the cached getters, so gameInit
        // must have run first.
        payReq.merchantId = getCpId();
        payReq.applicationID = getAppId();
        payReq.amount = amount;
        payReq.requestId = requestId;
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 3;
        payReq.urlVer = "2";
        payReq.serviceCatalog = "X6";
        payReq.extReserved = SDKManager.getInstance().getAppKey();
        // This first request fetches the merchant name and notify URL for the app id; only after
        // that does askPaySign run.
        OkHttpUtils.post().url(COMMON_URL.HUAWEI_PARAMS)
                .addParams("appId", getAppId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Utils.show(activity, "发生错误,错误详情:" + e.getMessage());
                        // Every failure in the pay chain reports code 33: network errors and bad
                        // JSON send an empty object, server rejections send the server msg through
                        // jsonData.
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A ret of 1 means success, here and in every other server reply this
                            // class handles.
                            if (obj.getInt("ret") == 1) {
                                JSONObject content = obj.getJSONObject("content");
                                payReq.merchantName = content.getString("company_name");
                                payReq.url = content.getString("notify_url");
                                // The same payReq instance is captured and filled in across both
                                // callbacks, so every field reaches finalPay on one object.
                                askPaySign(payCallback, payReq);
                            } else {
                                String payMsg = obj.getString("msg");
                                Utils.show(activity, payMsg);
                                payCallback.onFinished(Constants.Pay.PAY_FAIL, jsonData(payMsg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                        }
                    }
                });
    }

    private void askPaySign(final ICallback payCallback, final PayReq payReq) {
        // The sign is made on the server: the string PaySignUtil builds from payReq, now including
        // merchantName and url, is posted with the app id, and the returned content becomes the
        // sign.
        OkHttpUtils.post().url(COMMON_URL.GENRATE_MSG)
                .addParams("string", PaySignUtil.getStringForSign(payReq))
                .addParams("app_id", getAppId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Utils.show(activity, "发生错误,错误详情:" + e.getMessage());
                payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("ret") == 1) {
                        String sign = obj.getString("content");
                        // The sign is set last, after all other fields, and only then is the
                        // request handed to HMS.
                        payReq.sign = sign;
                        finalPay(payReq, payCallback);
                    } else {
                        String payMsg = obj.getString("msg");
                        Utils.show(activity, payMsg);
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, jsonData(payMsg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                }
            }
        });
    }

    private void finalPay(PayReq payReq, final ICallback payCallback) {
        HMSAgent.Pay.pay(payReq, new PayHandler() {
            @Override
            public void onResult(int rstCode, PayResultInfo payResultInfo) {
                // Only a zero result with non-null result info is a success, code 32 with msg
                // "支付成功"; any other result, a cancel included, fails the pay with code 33.
                if (rstCode == 0 && payResultInfo != null) {
                    payCallback.onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                } else {
                    payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                }
            }
        });
    }

    public String getCpId() {
        // This local shadows the field; if the lookup fails it stays null and null is returned.
        String cpId = null;
        try {
            // Once resolved, the id is cached for the life of the singleton, and a later change of
            // activity does not refresh it.
            if (this.cpId != null) {
                return this.cpId;
            }
            // With no activity, null is returned without caching, so a call made after gameInit
            // can still resolve the id.
            if (activity == null) {
                Log.e("huawei context is null");
                return cpId;
            }
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The metadata value is turned into a string and parsed by FormDecoder, and the "cpid"
            // entry is taken from the resulting map.
            String origin = String.valueOf(applicationInfo.metaData.get("com.huawei.hms.client.cpid"));
            cpId = (String) FormDecoder.getMap(origin).get("cpid");
            this.cpId = cpId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cpId;
    }

    public String getAppId() {
        // Same cache-then-manifest lookup as getCpId, using the appid metadata key and the "appid"
        // map entry.
        String appId = null;
        try {
            if (this.appId != null) {
                return this.appId;
            }
            if (activity == null) {
                Log.e("huawei context is null");
                return appId;
            }
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            String origin = String.valueOf(applicationInfo.metaData.get("com.huawei.hms.client.appid"));
            appId = (String) FormDecoder.getMap(origin).get("appid");
            this.appId = appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 构造带有msg字段的JSON对象,msg为空时写入空字符串
     *
     * @param msg 消息内容
     * @return 包含msg的JSON对象
     */
    public JSONObject jsonData(String msg) {
        JSONObject object = new JSONObject();
        try {
            // msg defaults to an empty string so the key is always present; null or empty input
            // keeps that default, and put failures are swallowed.
            object.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                object.put("msg", msg);
            }
        } catch (Exception e) {

        }
        return object;
    }

    /**
     * 发起登录请求
     */
    public void login(final ICallback callback) {
        Log.i("huawei game login: begin");
        // A successful HMS login starts two independent checks: a server verification whose ret
        // decides the callback, and a local sign check whose result is only logged.
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int rst, GameUserData extra) {
                if (rst == 0 && extra != null) {
                    Log.i("game login: onResult: retCode=" + rst + "  user=" + extra.getDisplayName() + "|"
                            + extra.getPlayerId() + "|" + extra.getIsAuth() + "|" + extra.getPlayerLevel());
                    // Ensure login successed( isAuth == 1)
                    if (extra.getIsAuth() == 1) {
                        Log.i("game login params ts:" + extra.getTs());
                        Log.i("game login params playerId:" + extra.getPlayerId());
                        Log.i("game login params playerLevel:" + extra.getPlayerLevel());
                        // The auth sign is masked in the log, but the real value is posted below
                        // as playerSSign.
                        Log.i("game login params playerSSign: ***");
                        Log.i("game login params appId:" + getAppId());
                        // Only this server check drives the callback: ret 1 reports code 0 with
                        // msg "huawei" plus the player id, so player id "123" gives "huawei123". A
                        // rejection, network error or bad JSON shows a toast and reports code 1.
                        OkHttpUtils.post().url(COMMON_URL.HUAWEI_CHECK)
                                .addParams("ts", extra.getTs())
                                .addParams("playerId", extra.getPlayerId())
                                .addParams("playerLevel", String.valueOf(extra.getPlayerLevel()))
                                .addParams("playerSSign", extra.getGameAuthSign())
                                .addParams("appId", getAppId())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        Utils.show(activity, "发生错误,错误详情:" + e.getMessage());
                                        callback.onFinished(Constants.User.LOGIN_FAIL, new JSONObject());
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        try {
                                            JSONObject obj = new JSONObject(s);
                                            if (obj.getInt("ret") == 1) {
                                                callback.onFinished(Constants.User.LOGIN_SUCCESS, jsonData("huawei" + extra.getPlayerId()));
                                            } else {
                                                Utils.show(activity, obj.getString("msg"));
                                                callback.onFinished(Constants.User.LOGIN_FAIL, jsonData(obj.getString("msg")));
                                            }
                                        } catch (JSONException e) {
                                            Utils.show(activity, "发生错误,错误详情:" + s);
                                            callback.onFinished(Constants.User.LOGIN_FAIL, new JSONObject());
                                        }
                                    }
                                });
                        // Runs alongside the server request; its outcome is only logged and does
                        // not change the callback.
                        GameLoginSignUtil.checkLoginSign(getAppId(), getCpId(), "game_priv_key",
                                "game_public_key", extra, new ICheckLoginSignHandler() {
                                    @Override
                                    public void onCheckResult(String code, String resultDesc,
                                                              boolean isCheckSuccess) {
                                        Log.i("game login check sign: onResult: retCode=" + code + "  resultDesc="
                                                + resultDesc + "  isCheckSuccess=" + isCheckSuccess);
                                    }
                                });
                    }
                } else {
                    // A non-zero result or missing user data ends the login with a log line and no
                    // callback.
                    Log.i("game login: onResult: retCode=" + rst);
                }

            }

            @Override
            public void onChange() {
                Log.i("game login: login changed!");
                // On an account change the whole login restarts with the same callback, which may
                // then get a success for the new account.
                HuaweiSdk.this.login(callback);
            }
        }, 1);
    }

}
