/*
 * Bridges a WebViewBase page to native SDK logic: the constructor's type decides which JavaScript
 * handlers are registered with registerHandler, and data is pushed into the page with callHandler.
 * The login page type (33) sends device and app parameters plus a signed user-update payload, and
 * wires registration, login-verification and YSDK or HuaweiSdk third-party login handlers. The pay
 * type (37) sends basic pay parameters and turns the page's success report into a PAY_SUCCESS call
 * on PayManager's pay callback. YSDK in-page purchases keep orderSn, productCount and saveValue in
 * fields so ysdkInnerPurchaseFunctionSuc can later post them for an order-status check. As a
 * GameLife, resume and pause toggle isFront, and resuming the pay page schedules an order check
 * one second later.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.BasePreference;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.common.YYBCallback;
import com.brivovex.sdk.union.iapi.GameLife;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.model.thirdsdk.HuaweiSdk;
import com.brivovex.sdk.union.model.thirdsdk.YybSdk;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Cryptography;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebviewInterface implements GameLife
{

    /**
     * Selects the handler set that addInterface registers; any value other than 33, 37, 65, 69, 70
     * or 71 registers nothing.
     */
    private int type = 0;

    private WebViewBase webview;

    private Activity activity;

    private JsHandle handle;

    /**
     * orderSn, productCount and saveValue are filled by the registInnerPurchaseFunction handler
     * from initPayYsdk; ysdkInnerPurchaseFunctionSuc only sends real order data after that handler
     * has run at least once.
     */
    private String orderSn;

    private int productCount;

    private String saveValue;

    /**
     * Created only in initPayInter, so only instances with pay handlers can post the delayed
     * checkOrder from onGameResume.
     */
    private Handler handler;

    /**
     * True from construction and after onGameResume, false after onGamePause; checkOrder sends
     * nothing while it is false.
     */
    private boolean isFront = true;

    /**
     * Static, so the YSDK login-record lookup in initLoginInter happens once per process rather
     * than once per instance.
     */
    private static boolean isFirstEnter = true;

    /**
     * Static and shared by all instances: set to false when a YSDK purchase starts and back to
     * true when YybSdk.checkOrder answers, so checkOrder stays silent while that check is pending.
     */
    public static boolean isYsdkCanClose = true;

    public JsWebviewInterface(int type, Activity activity, JsHandle handle, WebViewBase webView)
    {
        super();
        this.type = type;
        this.activity = activity;
        this.handle = handle;
        this.webview = webView;
        // Handlers are registered during construction, so the webview must already exist; the
        // activity and handle fields are set first because the handlers and initObj use them.
        addInterface();
    }

    public void addInterface()
    {
        // Every listed type gets the return-to-game handler; 33 also enables the drawing cache,
        // sends initial data and adds the login handlers, 71 adds the game-list handler, and 37
        // adds the pay handlers.
        switch (type)
        {
            case 33:
                // Enables the drawing cache that savePhone reads with getDrawingCache; only type
                // 33 turns it on here.
                webview.setDrawingCacheEnabled(true);
                initObj();
                initLoginInter();
                initUsercenterInter();
                break;
            case 65:
                initUsercenterInter();
                break;
            case 69:
                initUsercenterInter();
                break;
            case 70:
                initUsercenterInter();
                break;
            case 71:
                initUsercenterInter();
                initNewgameList();
                break;
            case 37:
                initUsercenterInter();
                initPayInter();
                break;
            default:
                break;
        }
    }

    /**
     * 新游戏列表JS交互
     */
    private void initNewgameList()
    {
        // The page sends JSON with a gameUrl field, which is opened with an ACTION_VIEW intent so
        // the system picks a handler for that URI; a missing field is logged and the page gets no
        // reply.
        webview.registerHandler("gameOpenDownloads", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("gameUrl");
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps a message for the pay callback as {"msg": str}; null or empty input gives {"msg": ""},
     * and jsonData("支付成功") gives {"msg":"支付成功"}.
     */
    public JSONObject jsonData(String str)
    {
        JSONObject obj = new JSONObject();
        try
        {
            // The empty default goes in first so the msg key exists even when str is empty.
            obj.put("msg", "");
            if(!TextUtils.isEmpty(str)){
                obj.put("msg", str);
            }
        }
        catch (Exception e)
        {}
        
        return obj;
    }

    private void initPayInter()
    {
        // A Handler made with no arguments is bound to the current thread's Looper; onGameResume
        // uses it to post the delayed checkOrder.
        handler = new Handler();
        // PayManager's basic parameters are sent to the page as JSON, and the page's reply is
        // ignored.
        HashMap<String, Object> map = PayManager.getInstance().getBasicParams();
        JSONObject mapjson = new JSONObject(map);
        webview.callHandler("registFunReportFunction", mapjson.toString(), new CallBackFunction()
        {

            @Override
            public void onCallBack(String data)
            {}
        });

        // 支付成功后的上报
        webview.registerHandler("registFunSuccessReportFunction", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                // When TTinfo.isTtUp is true, the page JSON must hold product, product_id and
                // total_fee, with total_fee passed as the amount, a count of 1 and currency RMB.
                // If one is missing, the exception skips the PAY_SUCCESS call, so success is
                // reported only when parsing works or TT reporting is off.
                try
                {
                    // 头条渠道上报支付
                    if (ThirdSdkInfo.TTinfo.isTtUp())
                    {
                        JSONObject order = new JSONObject(data);
                        String cType = order.getString("product");
                        String cName = cType;
                        String cId = order.getString("product_id");
                        int cNum = 1;
                        String cChannel = "1";
                        String currencyType = "RMB";
                        boolean isSuccess = true;
                        int currencyAmount = order.getInt("total_fee");
                        UnionSDK.getInstance().getTTSDK().purchase(cType, cName, cId, cNum, cChannel, currencyType,
                                isSuccess, currencyAmount);
                    }
                    PayManager.getInstance().getPayCallback()
                            .onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The page is answered with "true" even when parsing failed.
                if (function != null)
                {
                    function.onCallBack("true");
                }
            }
        });

        // HuaweiSdk builds also get a registInnerPurchaseFunction handler that forwards purchases
        // to HuaweiSdk.pay.
        if(HuaweiSdk.getIntance().isHuawei()){ //华为sdk支付充值
            initHuaweiPaySdk();
        }
    }

    private void initUsercenterInter()
    {
        // The page's return-to-game call finishes the hosting activity; its data is ignored and no
        // reply is sent.
        webview.registerHandler("registReturnGameFunction", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                activity.finish();
            }
        });
    }

    private void initLoginInter()
    {
        // 注册页截屏和返回首页
        webview.registerHandler("registScreenShotingFunction", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                try
                {
                    // Receives the just-registered account: optString gives empty strings for
                    // missing keys, so only malformed JSON reaches the catch. The name and
                    // password go to SignUpPromptFragment.signUpInfo.
                    JSONObject jsonObject = new JSONObject(data);
                    String userName = jsonObject.optString("user_name");
                    jsonObject.optString("password");
                    SignUpPromptFragment.signUpInfo(userName, jsonObject.optString("password"));
                    
                    // 头条渠道注册上报
                    if (ThirdSdkInfo.TTinfo.isTtUp())
                    {
                        // Registration is reported to the TT SDK as an "account" registration, and
                        // only when TTinfo.isTtUp is true.
                        UnionSDK.getInstance().getTTSDK().register("account", true);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 登录验证成功之后,sdk内部逻辑的交互
        webview.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                // Login-verification data from the page goes unchanged to the caller's JsHandle,
                // then "true" is returned if the page asked for a reply.
                handle.handle(data);
                if (function != null)
                {
                    function.onCallBack("true");
                }
            }
        });

        // 判断是否是YSDK渠道
        if (YybSdk.isYsdk())
        {
            // Ysdk登录回调
            webview.registerHandler("yybLogin", new BridgeHandler()
            {

                @Override
                public void handler(String data, CallBackFunction function)
                {
                    // The page sends 1 for ePlatform.QQ or 2 for ePlatform.WX; any other integer
                    // only writes the preference. This local type hides the field of the same
                    // name.
                    int type = Integer.parseInt(data);
                    // canYsdkLogin is written as true before the YSDK login starts.
                    new BasePreference(activity).setBoolean("canYsdkLogin", true);
                    switch (type)
                    {
                        case 1:
                            YSDKApi.login(ePlatform.QQ);
                            break;
                        case 2:
                            YSDKApi.login(ePlatform.WX);
                            break;
                        default:
                            break;
                    }

                }
            });

            // isFirstEnter 标记是否是第一次进入游戏页面
            if (isFirstEnter)
            {
                // qq互通调用
                final UserLoginRet ret = new UserLoginRet();
                // getLoginRecord fills ret. A ret.ret of 0 is treated as an existing login, whose
                // open_id is mapped with the YYB appid; on THIRD_SDK_LOGIN_SUCCESS the mapped data
                // goes to the page's thirdPartyLogins without a reply callback.
                YSDKApi.getLoginRecord(ret);
                if (ret.ret == 0)
                {
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("user_name", ret.open_id);
                        json.put("pass",
                                Utils.generatePassword(ret.open_id));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, ret.open_id, new ICallback()
                    {

                        @Override
                        public void onFinished(int retCode, JSONObject data)
                        {
                            if (retCode == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS)
                            {
                                webview.callHandler("thirdPartyLogins", data.toString(), null);
                            }
                        }
                    }, YybSdk.getAppid(activity));
                }

                // Cleared whether or not a record existed, so later instances in the same process
                // skip the lookup.
                isFirstEnter = false;
            }
        } // 判断是否是华为SDK渠道
        // This check does not depend on the YSDK branch, so a build where both checks are true
        // registers both sets of handlers.
        if (HuaweiSdk.getIntance().isHuawei())
        {
            webview.registerHandler("normalThirdSdkLogin", new BridgeHandler()
            {

                @Override
                public void handler(String data, CallBackFunction function)
                {
                    //调用华为sdk登录的方法
                    HuaweiSdk.getIntance().login(new ICallback()
                    {
                        
                        @Override
                        public void onFinished(int retCode, JSONObject data)
                        {
                            try
                            {
                                // On LOGIN_SUCCESS the msg field is used as the account id to map
                                // with HuaweiSdk's appid; a missing msg throws and is only logged,
                                // and other codes do nothing.
                                if (retCode == Constants.User.LOGIN_SUCCESS)
                                {
                                    final String msg = data.getString("msg");
                                    
                                    JSONObject json = new JSONObject();
                                    try
                                    {
                                        json.put("user_name", msg);
                                        json.put("pass", Utils.generatePassword(msg));
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, msg,
                                            new ICallback()
                                    {
                                        
                                        @Override
                                        public void onFinished(int retCode, JSONObject data)
                                        {
                                            
                                            if (retCode == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS)
                                            {
                                                // Mapped account data is pushed to the page's
                                                // thirdPartyLogins, and the page's reply is ignored.
                                                webview.callHandler("thirdPartyLogins", data.toString(),
                                                        new CallBackFunction()
                                                        {
                                                            
                                                            @Override
                                                            public void onCallBack(String data)
                                                            {
                                                                
                                                            }
                                                        });
                                            }
                                        }
                                    }, HuaweiSdk.getIntance().getAppId());
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Collects device, network, screen and app values into one JSON for registJSInitial, then
     * sends a separately signed payload to registYSDKUserUpdate. Both payloads use the same time
     * value. A JSONException while filling the objects is only logged, and whatever was filled is
     * still sent.
     */
    private void initObj()
    {
        JSONObject obj = new JSONObject();
        JSONObject attributeReport = new JSONObject();
        JSONObject extraData = new JSONObject();
        String channel = SDKManager.getInstance().getChannelId();
        String uuid = AndroidOSInfo.getIMEI(activity);
        String inip = IntenetUtil.getLocalIpAddress();
        String istablet = String.valueOf(AndroidOSInfo.isPad(activity));
        DeviceInfo.getMACAddress();

        String network = IntenetUtil.getNetwork(activity);
        String op = AndroidOSInfo.getOperator(activity);
        Point p = ScreenUtils.getRealResolution(activity);
        // Width and height of the real screen joined with "*", for example 1080*2340.
        String resolution = p.x + "*" + p.y;
        String bundleid = activity.getPackageName();
        String devicetype = AndroidOSInfo.getSystemModel();
        String os = "android";
        String osversion = AndroidOSInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());

        String device_id = SDKManager.getInstance().getDeviceId();
        AndroidOSInfo.getAndroidId(activity);
        String ysdk = "";
        // is_ysdk is "0" for YSDK builds and "1" for all others.
        if (YybSdk.isYsdk())
        {
            ysdk = "0";
        }
        else
        {
            ysdk = "1";
        }
        String game_version = ApkInfo.getApkVersion(activity);
        String jh_app_id = SDKManager.getInstance().getAppKey();
        String sdk_version = SDKManager.getInstance().getSdkVersion();

        try
        {
            attributeReport.put("appid", jh_app_id);
            attributeReport.put("bundleid", bundleid);
            attributeReport.put("channelid", channel);
            // Fields with no value at this point are sent as the string "NULL", not as JSON null.
            attributeReport.put("currencyamount", "NULL");
            // Here device_id carries the IMEI from AndroidOSInfo and uuid carries SDKManager's
            // device id; extra_data.device_id also uses SDKManager's value.
            attributeReport.put("device_id", uuid);
            attributeReport.put("devicetype", devicetype);
            attributeReport.put("idfv", "NULL");
            attributeReport.put("inip", inip);
            attributeReport.put("istablet", istablet);
            attributeReport.put("network", network);
            attributeReport.put("op", op);
            attributeReport.put("os", os);
            attributeReport.put("osversion", osversion);
            attributeReport.put("resolution", resolution);
            attributeReport.put("sdkVersion", sdk_version);
            attributeReport.put("time", time);
            attributeReport.put("transactionid", "NULL");
            attributeReport.put("uuid", device_id);
            attributeReport.put("what", "attribute");
            attributeReport.put("who", "NULL");
            attributeReport.put("zfmenttype", "NULL");
            attributeReport.put("zftype", "NULL");

            extraData.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extraData.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extraData.put("device_id", SDKManager.getInstance().getDeviceId());
            extraData.put("device_name", SDKManager.getInstance().getDeviceName());
            extraData.put("imei", SDKManager.getInstance().getIMEI());
            extraData.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extraData.put("os", "Android");
            extraData.put("jh_channel", SDKManager.getInstance().getChannelId());
            extraData.put("sdk_version", SDKManager.getInstance().getSdkVersion());

            obj.put("attributeReportParams", attributeReport);
            obj.put("extra_data", extraData);
            obj.put("game_version", game_version);
            obj.put("jh_app_id", jh_app_id);
            obj.put("jh_channel", channel);
            obj.put("sdk_version", sdk_version);
            obj.put("is_ysdk", ysdk);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // 交互设备的基本信息
        webview.callHandler("registJSInitial", obj.toString(), new CallBackFunction()
        {

            @Override
            public void onCallBack(String data)
            {
                // When the page answers, its reply is logged and LogModel.loginPageComplete is
                // called with the activity.
                Log.i(data);
                LogModel.loginPageComplete(activity);
            }
        });

        JSONObject userUpdate = new JSONObject();
        try
        {
            userUpdate.put("jh_app_id", jh_app_id);
            userUpdate.put("channel", channel);
            userUpdate.put("time", time);
            userUpdate.put("device_id", device_id);
            // sign = md5(S + md5(S + key) + key), where S is jh_app_id + channel + time +
            // device_id joined as plain strings and key comes from SdkInfo.getJhSign. For fields
            // A, B, T, D and key K: inner = md5("ABTD" + K), then sign = md5("ABTD" + inner + K).
            String md5 = jh_app_id + channel + time + device_id;
            String key = SdkInfo.getInstance().getJhSign();
            md5 = Cryptography.md5(md5 + key);
            md5 = Cryptography.md5(jh_app_id + channel + time + device_id + md5 + key);
            userUpdate.put("sign", md5);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A null callback means the page's answer is not handled.
        webview.callHandler("registYSDKUserUpdate", userUpdate.toString(), null);

    }

    /**
     * 保存到手机
     */
    private boolean savePhone(String userName, JsWebviewBase webView, Activity activity)
    {
        // Saves the current webview image as <userName>.png under DCIM/Camera on external storage
        // and broadcasts a media scan for it. It returns true only when compress succeeds and the
        // stream is flushed and closed; for PNG the quality value 90 is ignored.
        String dir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        // 截屏 获取截屏图片的bitmap
        Bitmap bit = webView.getDrawingCache();

        // The canvas draws onto the cached bitmap, so webView.draw paints the current page into it
        // before saving.
        Canvas canvas = new Canvas(bit);
        webView.draw(canvas);

        File picturePath = new File(dir, userName + ".png");

        File save = new File(dir);
        // The directory is created before the stream opens; if it cannot be created, the
        // FileOutputStream throws FileNotFoundException and false is returned.
        if (!save.exists())
        {
            save.mkdirs();
        }

        try
        {
            // 通过文件输出流写入png图片
            FileOutputStream fos = new FileOutputStream(picturePath);
            boolean compress = bit.compress(Bitmap.CompressFormat.PNG, 90, fos);
            if (compress)
            {
                // 最后写入
                fos.flush();
                fos.close();

                // 保存到相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(picturePath);
                intent.setData(uri);
                // The scan broadcast with a file URI makes the new image visible to apps that read
                // the media store.
                activity.sendBroadcast(intent);

                return true;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onGameResume()
    {
        // The one-second order check is posted only for type 37 and only when initPayInter has
        // created the handler.
        isFront = true;
        if (type == 37 && handler != null)
        {
            // If onGamePause runs within the one-second delay, isFront is false and checkOrder
            // does nothing.
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    checkOrder();
                }
            }, 1000);
        }
    }

    @Override
    public void onGamePause()
    {
        isFront = false;
    }

    private void checkOrder()
    {
        // Requires both the page in front and no pending YybSdk.checkOrder; then closeOrderFrame
        // and checkOrderState are each sent "1" and their replies are ignored.
        if (isFront && isYsdkCanClose)
        {
            webview.callHandler("closeOrderFrame", "1", new CallBackFunction()
            {

                @Override
                public void onCallBack(String data)
                {}
            });

            webview.callHandler("checkOrderState", "1", new CallBackFunction()
            {

                @Override
                public void onCallBack(String data)
                {}
            });
        }
    }

    /**
     * 预登陆检查
     * 
     * @param openId
     * @param pass
     */
    public void ysdkthirdPartyLogins(final String openId, final String pass)
    {
        // Maps openId with the YYB appid; on THIRD_SDK_LOGIN_SUCCESS the mapped data goes to the
        // page's thirdPartyLogins, and other codes do nothing.
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, openId, new ICallback()
        {

            @Override
            public void onFinished(int retCode, JSONObject data)
            {
                if (retCode == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS)
                {
                    webview.callHandler("thirdPartyLogins", data.toString(), new CallBackFunction()
                    {

                        @Override
                        public void onCallBack(String data)
                        {}
                    });
                }
            }
        }, YybSdk.getAppid(activity));
    }

    public void ysdkInnerPurchaseFunctionSuc(boolean showMsg)
    {
        // Field values from the last registInnerPurchaseFunction call are copied into locals
        // before the request is built.
        final String orderSn = this.orderSn;

        // 支付金额
        final String money = this.saveValue;
        // 充值金额
        final String productCount = String.valueOf(this.productCount);

        final String ysdkUrl = YybSdk.getYsdkUrl(activity);
        final String appId = YybSdk.getAppid(activity);
        int isSandBox;
        // isSandBox is 0 only when the YSDK URL equals the literal compared here, and 1 for any
        // other value, including null.
        if ("https://ysdk.qq.com".equals(ysdkUrl))
        {
            isSandBox = 0;
        }
        else
        {
            isSandBox = 1;
        }
        UserLoginRet ret = getUserInfo();
        final String openId = ret.open_id;
        // QQ logins send the pay token as openkey and other platforms the access token;
        // getUserType makes the same platform split, giving user_type 1 for QQ and 2 otherwise.
        String openKey = ePlatform.getEnum(ret.platform) == ePlatform.QQ ? ret.getPayToken() : ret.getAccessToken();
        final String zoneId = "1";
        int userType = getUserType(ret);

        final String pf = ret.pf;
        final String pf_key = ret.pf_key;
        // Posts to YSDK_ORDER_STATUS: amt is the computed payment amount (saveValue), money is the
        // recharge amount (total_fee), billno is the order number and zoneid is fixed at "1".
        OkHttpUtils.post().url(COMMON_URL.YSDK_ORDER_STATUS).addParams("amt", money).addParams("appid", appId)
        .addParams("billno", orderSn).addParams("openid", openId).addParams("openkey", openKey)
        .addParams("pf", pf).addParams("pfkey", pf_key).addParams("zoneid", zoneId)
        .addParams("user_type", String.valueOf(userType)).addParams("money", productCount)
        .addParams("jh_app_id", SDKManager.getInstance().getAppKey())
        .addParams("uid", UserManager.getInstance().getUserInfo().getUid())
        .addParams("is_sandbox", String.valueOf(isSandBox))
        .addParams("plain_id", SDKManager.getInstance().getChannelId()).build().execute(new StringCallback()
        {

            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Network or HTTP failures only show a toast with the exception message; no pay
                // callback is made.
                Utils.show(UnionSDK.getInstance().getInitContext(), "发生错误,错误详情:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id)
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    Utils.show(UnionSDK.getInstance().getInitContext(), json.getString("msg"));
                    // The response's msg is always shown, and only ret == 1 reports PAY_SUCCESS; a
                    // response without msg or ret throws and is only logged.
                    if (json.getInt("ret") == 1)
                    {
                        PayManager.getInstance().getPayCallback()
                                .onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private UserLoginRet getUserInfo()
    {
        // Reads the current YSDK login record into a new UserLoginRet on every call.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    private int getUserType(UserLoginRet ret)
    {
        return ePlatform.getEnum(ret.platform) == ePlatform.QQ ? 1 : 2;
    }

    public void initPayYsdk(final YYBCallback callback)
    {
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler()
        {

            @Override
            public void handler(String data, CallBackFunction function)
            {
                try
                {
                    // Set before parsing, so checkOrder stays blocked until YybSdk.checkOrder
                    // answers.
                    isYsdkCanClose = false;
                    JSONObject json = new JSONObject(data);
                    orderSn = json.optString("order_sn");
                    // 充值金额 三方web回调用
                    productCount = json.optInt("total_fee");
                    int rate = json.optInt("exchange_rate");
                    // 支付金额 Ysdk支付使用
                    saveValue = String.valueOf((int) ((json.getDouble("total_fee") / 100) * rate));

                    // 同步请求三方接口 看是否能直接到账
                    YybSdk.checkOrder(activity, new ICallback()
                    {

                        @Override
                        public void onFinished(int retCode, JSONObject data)
                        {
                            // Reset for any reply. CURRENT_ORDER_CONTINUE starts YSDKApi.recharge
                            // with saveValue and the supplied YYBCallback; CURRENT_ORDER_SUCCESS
                            // reports PAY_SUCCESS and finishes the activity; other codes do
                            // nothing more.
                            isYsdkCanClose = true;
                            if (retCode == Constants.Ysdk_Ret.CURRENT_ORDER_CONTINUE)
                            {
                                YSDKApi.recharge("1", saveValue, false, null, "ysdkExt",
                                        callback);
                            }
                            else if (retCode == Constants.Ysdk_Ret.CURRENT_ORDER_SUCCESS)
                            {
                                PayManager.getInstance().getPayCallback()
                                        .onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                                activity.finish();
                            }
                        }
                    }, orderSn);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 实现华为H5充值
     * 只有华为sdk才会有
     */
    public void initHuaweiPaySdk()
    {
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler()
        {
            
            @Override
            public void handler(String data, CallBackFunction function)
            {
                try
                {
                    // The raw page data goes to HuaweiSdk.pay with PayManager's pay callback; a
                    // JSONException from pay is only logged.
                    HuaweiSdk.getIntance().pay(data,PayManager.getInstance().getPayCallback());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
