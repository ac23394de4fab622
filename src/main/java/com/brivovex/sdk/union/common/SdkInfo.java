/*
 * Holds SDK settings read from the app manifest's meta-data and builds signed POST requests for
 * the SDK server. initSdk must run before signedPost and the cached getters, since until then
 * appKey, jhSign and paySign are null. getAppKey(Context), getYsdkStatus and isDebugEnable reread
 * the meta-data on each call instead, so they work before initSdk.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.util.Cryptography;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * 清单 meta-data 中的 SDK 配置, initSdk 只读一次
 */
public class SdkInfo {
    private static final String THIRD_SDK = "jh_third_sdk";
    private static final String DEBUG = "jh_debug";
    private static final SdkInfo instance = new SdkInfo();
    /**
     * Static, unlike the other settings, so getDebug works without the instance; it stays false
     * until initSdk reads the manifest.
     */
    private static boolean debug = false;

    private Bundle metaData;
    private String appKey;
    private String jhSign;
    private String paySign;
    private int orientation;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    public void initSdk(Context context) {
        // Runs once; later calls keep the values read the first time, even with a different
        // context.
        if (metaData == null) {
            metaData = readMetaData(context);
            // String.valueOf lets numeric meta-data be used as text, while a missing key gives the
            // string "null" rather than null.
            appKey = String.valueOf(metaData.get(Constants.Sdk.APP_ID));
            jhSign = String.valueOf(metaData.get(Constants.Sdk.JH_SIGN));
            paySign = String.valueOf(metaData.get(Constants.Sdk.APP_KEY));
            debug = metaData.getBoolean(DEBUG);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppKey(Context context) {
        // Reads the meta-data again instead of using the cached appKey, so it works before
        // initSdk.
        return String.valueOf(readMetaData(context).get(Constants.Sdk.APP_ID));
    }

    public String getJhSign() {
        return jhSign;
    }

    public String getPaySign() {
        return paySign;
    }

    /**
     * 2 为 YSDK, 3 为华为, 其他为无
     */
    public int getYsdkStatus(Context context) {
        // Bundle.getInt gives 0 when the key is missing or not an int.
        return readMetaData(context).getInt(THIRD_SDK);
    }

    public int getToutiaoAid() {
        return ThirdSdkInfo.TTinfo.aid;
    }

    public String getToutiaoName() {
        return ThirdSdkInfo.TTinfo.name;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * SDK 服务器的 POST 请求, 带公共参数与签名 md5(jh_sign + jh_app_id + sdk_version + time)
     */
    public PostFormBuilder signedPost(String url) {
        String time = Time.unixTime();
        String sdkVersion = SDKManager.getInstance().getSdkVersion();
        // Adds the four shared fields and returns the builder, so callers chain their own
        // addParams and then build; with jh_sign "s", app id "100", version "1.0" and time "123",
        // sign is md5 of "s1001.0123".
        return OkHttpUtils.post().url(url)
                .addParams("jh_app_id", appKey)
                .addParams("sdk_version", sdkVersion)
                .addParams("time", time)
                .addParams("sign", Cryptography.md5(jhSign + appKey + sdkVersion + time));
    }

    public static boolean getDebug() {
        return debug;
    }

    public static boolean isDebugEnable(Context context) {
        return readMetaData(context).getBoolean(DEBUG);
    }

    private static Bundle readMetaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data gives null here; an empty Bundle lets the callers' get
            // calls run without a null check.
            return data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Bundle();
        }
    }
}
