/*
 * Dispatches numbered UI actions and, as an Activity, shows a native checkout built in code.
 * invokeAction handles the quit dialog, logout and account switch in place; for checkout it stores
 * the callback by type in the static callbacks map and starts this Activity with the type as an
 * extra. onCreate reads the type back and builds the view, and a tapped pay option posts the
 * order, reports through the stored callback and closes the screen. Subclasses share type, the
 * callbacks map and the login-UI flag.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.util.Cryptography;
import com.brivovex.sdk.union.util.Time;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生界面: 35 退出确认, 41 开始切换账号, 34 退出登录, 37 原生收银台;
 * 也是网页容器的基类, 保存各类型页面的回调与登录界面标记
 */
public class ActivityContainer extends Activity {
    protected static final String TYPE = "type";
    /**
     * Parallel to PAY_TYPES: index i labels the button for PAY_TYPES[i], so both arrays must keep
     * the same order and length.
     */
    private static final String[] PAY_NAMES = {"支付宝", "微信支付", "银联支付", "财付通", "易宝支付"};
    private static final int[] PAY_TYPES = {Constants.Pay.Type.ALIPAY, Constants.Pay.Type.WEIXIN_PAY,
            Constants.Pay.Type.UNION_PAY, Constants.Pay.Type.TEN_PAY, Constants.Pay.Type.YIBAO_PAY};
    /**
     * Static, so every instance and subclass sees one value, changed only through
     * setLoginUIStatus.
     */
    private static boolean loginUIShowed = false;
    /**
     * Static so the callback survives the gap between invokeAction and the new Activity's
     * onCreate; keyed by type, so a second checkout replaces the first callback.
     */
    protected static final HashMap<Integer, ICallback> callbacks = new HashMap<>();
    protected int type;

    public static void invokeAction(Activity activity, int type, Bundle bundle, final ICallback callback) {
        switch (type) {
            case 35:
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button calls back; the cancel button just
                                // closes the dialog.
                                callback.onFinished(Constants.User.QUIT_GAME, new JSONObject());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case 34:
                // Clears the statistics user id only when TTinfo is up; case 41 below skips this
                // step and otherwise does the same.
                if (ThirdSdkInfo.TTinfo.isTtUp()) {
                    UnionSDK.getInstance().getTTSDK().clearUserUniqueId();
                }
                UserManager.getInstance().logout();
                callback.onFinished(Constants.User.STATUS_LOGOUT, new JSONObject());
                break;
            case 41:
                UserManager.getInstance().logout();
                callback.onFinished(Constants.User.STATUS_LOGOUT, new JSONObject());
                break;
            case 37:
                callbacks.put(type, callback);
                // The type travels as an Intent extra so onCreate knows which screen to build.
                activity.startActivity(new Intent(activity, ActivityContainer.class).putExtra(TYPE, type));
                break;
            // Unknown types do nothing and the callback is never called.
            default:
                break;
        }
    }

    public static void setLoginUIStatus(boolean showed) {
        loginUIShowed = showed;
    }

    public static boolean isLoginUIShowed() {
        return loginUIShowed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra(TYPE, 0);
        // Protected so a subclass can build a different screen; this version reads the order from
        // PayManager, so invokePay must have run first.
        initView();
    }

    /**
     * 原生收银台: 订单信息与支付方式
     */
    protected void initView() {
        HashMap<String, Object> order = PayManager.getInstance().getBasicParams();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        // A missing product or total_fee shows as the text null, because string concatenation
        // turns null into "null".
        info.setText("商品：" + order.get("product") + "\n金额：" + order.get("total_fee") + " 分");
        layout.addView(info);
        for (int i = 0; i < PAY_TYPES.length; i++) {
            final int payType = PAY_TYPES[i];
            Button button = new Button(this);
            button.setText(PAY_NAMES[i]);
            button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    requestPay(payType);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    /**
     * 订单提交到支付服务器, 签名为 md5(jh_app_id + cp_trade_no + total_fee + type + time + 支付密钥)
     */
    private void requestPay(int payType) {
        // Looked up by this screen's type, which for checkout is 37, as stored by invokeAction.
        final ICallback payCallback = callbacks.get(type);
        HashMap<String, Object> order = PayManager.getInstance().getBasicParams();
        String time = Time.unixTime();
        PostFormBuilder post = OkHttpUtils.post().url(Constants.Pay.PAY_URL);
        // Each order field is sent as text through String.valueOf, so a null value goes out as
        // "null".
        for (Map.Entry<String, Object> entry : order.entrySet()) {
            post.addParams(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The parts are joined with no separator: app id "100", trade no "T1", fee 600, pay type
        // 2, time "123" and pay sign "k" give md5 of "100T16002123k".
        String sign = Cryptography.md5(SdkInfo.getInstance().getAppKey() + order.get("cp_trade_no") + order.get("total_fee")
                + payType + time + SdkInfo.getInstance().getPaySign());
        post.addParams(Constants.Pay.PAY_TYPE, String.valueOf(payType))
                .addParams("time", time)
                .addParams("sign", sign)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.show(ActivityContainer.this, "网络出错了");
                payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                // A network error shows a toast, reports PAY_FAIL with an empty object and closes
                // the checkout.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only ret 1 is success; any other value shows the server's msg first, and a
                    // body with no msg throws into the catch, which still reports PAY_FAIL with an
                    // empty object.
                    if (json.getInt("ret") == 1) {
                        payCallback.onFinished(Constants.Pay.PAY_SUCCESS, json);
                    } else {
                        Utils.show(ActivityContainer.this, json.getString("msg"));
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, json);
                    }
                } catch (JSONException e) {
                    payCallback.onFinished(Constants.Pay.PAY_FAIL, new JSONObject());
                }
                // Finishes after any response, parsed or not, so the checkout closes whatever the
                // result.
                finish();
            }
        });
    }

    /**
     * 在登录页返回为取消登录, 在收银台返回为取消支付
     */
    @Override
    public void onBackPressed() {
        if (type == 33) {
            callbacks.get(type).onFinished(Constants.User.LOGIN_CANCEL, new JSONObject());
        } else if (type == 37) {
            callbacks.get(type).onFinished(Constants.Pay.PAY_CANCEL, new JSONObject());
        }
        // Runs after the callback so the screen still closes.
        super.onBackPressed();
    }
}
