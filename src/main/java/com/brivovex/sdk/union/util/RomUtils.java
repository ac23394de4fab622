package com.brivovex.sdk.union.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 国内定制系统判断
 */
public class RomUtils {

    public static boolean isOppoRom() {
        return manufacturerContains("oppo") || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    /**
     * MIUI, Flyme, ColorOS, Funtouch, EMUI 等
     */
    public static boolean isDomesticSpecialRom() {
        return manufacturerContains("xiaomi") || manufacturerContains("meizu") || manufacturerContains("oppo")
                || manufacturerContains("vivo") || manufacturerContains("huawei");
    }

    private static boolean manufacturerContains(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
