/*
 * Static lookups of device and system details, read directly from Android platform APIs with no
 * caching. The IMEI, operator and system-property readers turn exceptions into an empty string, so
 * callers can concatenate results without a null check. isMIUI and isMeizuFlymeOS both build on
 * getSystemProperty.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 系统与设备信息, 无权限时为空串
 */
public class AndroidOSInfo {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without the phone-state permission; the
            // catch turns that into an empty string, and the line below does the same for a null
            // result.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isPad(Context context) {
        // Masks the size bits out of screenLayout, so large and xlarge screens count as a pad
        // while small and normal ones do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuFlymeOS() {
        // getSystemProperty returns its empty default rather than null on failure, so toLowerCase
        // needs no null check, and a missing property simply gives false.
        return getSystemProperty("ro.build.display.id").toLowerCase().contains("flyme");
    }

    /**
     * 系统属性, 读不到时为空串
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection;
            // get(key, def) returns the empty default for unset keys, and any reflection failure
            // also returns the empty default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
