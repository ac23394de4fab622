/*
 * Singleton entry point for the union SDK. `init` runs once per process and keeps the host
 * Activity in a static field, which both marks setup as done and backs the device, channel and APK
 * getters. During `init` it sets up `SdkInfo`, `DeviceInfo` and the local database, then starts
 * two background requests: one for payment and third-party library switches, one for third-party
 * SDK status. It then picks a third-party SDK path and posts a signed request whose reply
 * overwrites the `COMMON_URL` page addresses before the caller's callback runs. Most getters read
 * the static context or `deviceInfo`, so they must not be called before `init`.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.BasePreference;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.model.thirdsdk.HuaweiSdk;
import com.brivovex.sdk.union.model.thirdsdk.YybSdk;
import com.brivovex.sdk.union.ui.BulletinFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.brivovex.sdk.union.util.Cryptography;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager ,IUnionSDK{
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static SDKManager ourInstance = new SDKManager();
    /**
     * Set once by init; a non-null value is what makes later init calls skip, and getChannelId,
     * getExtraInfo and the APK getters read it.
     */
    private static Activity context;
    private static DeviceInfo deviceInfo;
    private static String TAG = "YOUYUN";
    private static final String SDK_VERSION = "3.7.0";
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";

    /**
     * Cache for getChannelId; once non-empty it is returned without reading the APK again.
     */
    private String market;
    private  static SdkInfo sdkInfo;
    private SharedPreferences sp;
    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    @Override
    public void init(Activity context, final ICallback callback) {
        // Repeated calls take the else branch, which sets nothing up again and only answers 64.
        if (SDKManager.context == null) {

            Log.i("union sdk init");
            Log.i("version: " + SDK_VERSION);

            SDKManager.context = context;
            // initSdk must run before the SdkInfo getters below, including getAppKey used by
            // initPayway and by the signature.
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            // Must be assigned before infoUpload, which calls getDeviceId and so reads deviceInfo.
            deviceInfo = DeviceInfo.getInstance(context);
            DBOpenHelper db = new DBOpenHelper(context);
            // Asking for a writable database makes DBOpenHelper create or upgrade its schema now
            // rather than on first query.
            db.getWritableDatabase();
            db.close();
            initPayway();
            infoUpload();
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
            // This is the value stored by an earlier reply (true if none), not the answer to the
            // request this call starts.
            boolean isThirdSdk = getSdkStatus(context);
            if (isThirdSdk) {
                // Only values 2 and 3 start a third-party SDK: 2 starts YybSdk with the init
                // Activity held by UnionSDK and passes it that Activity's launch intent, 3 switches
                // HuaweiSdk on, starts HMS and calls gameInit, and anything else does nothing.
                switch (ysdkStatus) {
                    case 2:
                        YybSdk.setIsYsdk(true);
                        YybSdk.onCreate(UnionSDK.getInstance().getInitContext());
                        YybSdk.handleIntent(UnionSDK.getInstance().getInitContext().getIntent());
                        break;
                    case 3:
                        HuaweiSdk.getIntance().setIsHuawei(true);
                        HuaweiSdk.getIntance().init(context.getApplication());
                        HuaweiSdk.getIntance().gameInit(context);
                        break;
                    default:
                        break;
                }
            }
            String appkey =getAppKey();
            String appSecret = SdkInfo.getInstance().getJhSign();
            String time = Time.unixTime();
            String sdkVersion = getSdkVersion();
            // MD5 over secret, app key, SDK version and timestamp joined in that order, e.g. key
            // "100", version "3.7.0" and time "1234" hash secret + "1003.7.01234".
            String sign = Cryptography.md5(appSecret + appkey + sdkVersion + time);
            OkHttpUtils.post().url(COMMON_URL.URL_INTERFACE)
                    .addParams("jh_app_id", appkey)
                    .addParams("sdk_version", sdkVersion)
                    .addParams("time_stamp", time)
                    .addParams("is_native", "1")
                    .addParams("sign", sign)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    if (callback != null) {
                        // The same code 64 and empty object are reported here as on success, so
                        // the caller cannot tell whether the URLs were refreshed.
                        callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                        BulletinFragment.getBulletinUrl(context);
                    }
                }

                @Override
                public void onResponse(String response, int id) {

                    try {
                        JSONObject json = new JSONObject(response);
                        // All five strings are read before any is assigned, so a missing key
                        // throws before COMMON_URL changes and the previous addresses stay; a ret
                        // other than 1 also leaves them.
                        if (json.getInt("ret") == 1) {
                            JSONObject content = json.getJSONObject("content");
                            String gift_url = content.getString("gift_url");
                            String login_url = content.getString("login_url");
                            String new_game_url = content.getString("new_game_url");
                            String payment_url = content.getString("payment_url");
                            String personal_url = content.getString("personal_url");
                            COMMON_URL.URL_LOGIN = login_url;
                            COMMON_URL.URL_PAY = payment_url;
                            COMMON_URL.URL_GIFT = gift_url;
                            COMMON_URL.URL_NEWGAME = new_game_url;
                            COMMON_URL.URL_USER_CNTER = personal_url;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whatever the parse outcome, after the URLs have had their chance to
                    // update, so pages opened from the callback see the new addresses.
                    if (callback != null) {
                        callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                        BulletinFragment.getBulletinUrl(context);
                    }
                }
            });


        } else {
            Log.d("SDKManager init 不重复初始化");
            if (callback != null) {
                callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
            }
        }
    }


    // Returns the stored status; the server response only updates it for the next call.
    public boolean getSdkStatus(final Context context) {
        final BasePreference sp = new BasePreference(context);
        // Defaults to true when nothing has been stored yet, as on first launch.
        boolean thirdSdkStatus = sp.getBoolean("third_sdk_status", true);
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS+"/"+getAppKey(context)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("ret") == 1) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        if ("android".equals(content.getString("os"))) {
                            int ysdk_status = content.getInt("ysdk_status");
                            boolean status;
                             // A ysdk_status of 0 maps to true; any other value maps to false.
                             if (ysdk_status == 0) {
                                 status = true;
                             } else {
                                 status = false;
                             }
                            // Written only when the reply's os is "android"; otherwise the stored
                            // value is left as it was.
                            sp.setBoolean("third_sdk_status", status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return thirdSdkStatus;
    }

    private void infoUpload(){

        // Also assigns the sp field, which is set nowhere else.
        sp = context.getSharedPreferences("NorteriaConfig",Context.MODE_PRIVATE);
        String deviceAppId = SdkInfo.getInstance().getAppKey();
        String deviceChannelId = getChannelId();
        String deviceImei = AndroidOSInfo.getIMEI(context);
        String deviceIp = IntenetUtil.getLocalIpAddress();
        String deviceIsPad = String.valueOf(AndroidOSInfo.isPad(context));
        String deviceMac = getMACAddress();
        String deviceNetwork = IntenetUtil.getNetwork(context);
        String deviceNetworkSp = AndroidOSInfo.getOperator(context);
        Point realResolution = ScreenUtils.getRealResolution(context);
        // Formatted as width*height, e.g. 1080*2340.
        String deviceResolution = realResolution.x + "*" + realResolution.y;
        String devicePkName = context.getPackageName();
        String devicePhoneModeSp = AndroidOSInfo.getSystemModel();
        String deviceSystemVersion = AndroidOSInfo.getAndroidVersion();
        String deviceInstallTime = System.currentTimeMillis()+"";
        // Empty string when no last_user has been saved.
        String deviceReyunName = sp.getString("last_user","");
        String deviceUUid = getDeviceId();
        String deviceAndriod = AndroidOSInfo.getAndroidId(context);
    }

    private void initPayway() {
        OkHttpUtils.post().url(COMMON_URL.SHOW_STATUS)
                .addParams("app_id", getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.e("error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("wxpay invoke:" + response);
                        try {
                            JSONObject responsecontent = new JSONObject(response);
                            // optInt yields 0 for a missing ret, so such a reply is treated as
                            // failure instead of throwing.
                            if (responsecontent.optInt("ret") == 1) {
                                JSONObject contentjson = responsecontent.getJSONObject("content");
                                JSONArray thirdLibs = contentjson.getJSONArray("thirdLibs");
                                for (int i = 0; i < thirdLibs.length(); i++) {
                                    JSONObject jsonObject = thirdLibs.getJSONObject(i);
                                    int libs = jsonObject.getInt("libs");
                                    switch (libs) {
                                        // Only a libs value of 1 is acted on; other entries are
                                        // skipped.
                                        case 1:
                                            ThirdSdkInfo.TTinfo.setTT(true);
                                            // price_scope is itself a JSON string; if it is
                                            // absent, optString gives "", which fails to parse,
                                            // and the JSONException ends the loop so later entries
                                            // are not handled.
                                            JSONObject rule = new JSONObject(jsonObject.optString("price_scope"));
                                            ThirdSdkInfo.TTinfo.setRule(rule);
                                            int ttId = jsonObject.optInt("sdk_unique_id");
                                            String ttName = jsonObject.optString("bundle_name");
                                            // sdk_unique_id falls back to 0 and bundle_name to ""
                                            // when absent.
                                            ThirdSdkInfo.TTinfo.setInit(ttId, ttName);
                                            break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    /**
     * Uses the Context it is given rather than the static one, as getSdkStatus does with its own
     * argument.
     */
    public String getAppKey(Context context){
        return SdkInfo.getInstance().getAppKey(context);
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    @Override
    public String getChannelId() {
        try {
            // Walle reads the channel stored in the APK signature block; any exception is logged
            // and control falls through to ChannelUtils.
            if (TextUtils.isEmpty(market)) {
                market = WalleChannelReader.getChannel(context.getApplicationContext(),"");
            }
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        if (TextUtils.isEmpty(market)) {
            market = ChannelUtils.getChannel(context,"");
        }
        // "debug" is the last fallback, so the result is never empty, and it is cached like a real
        // channel.
        if (TextUtils.isEmpty(market))
            market = "debug";

        return market;
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    public String getExtraInfo(String key){
        // Looks up an extra key stored alongside the Walle channel; needs init to have set
        // context.
        return WalleChannelReader.get(context,key);
    }

    /**
     * deviceInfo is null until init, so this and the other deviceInfo getters throw
     * NullPointerException if called first.
     */
    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI(){
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress(){
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress(){
        // Static lookup on DeviceInfo, so it does not depend on init.
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Turns the int level into a string, e.g. 28 becomes "28".
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Static and takes its own Context, so it can be called before init.
     */
    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }
}
