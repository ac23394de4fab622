/*
 * Classifies the device by case-insensitive substring checks on Build.MANUFACTURER, adding a
 * system-property probe for one vendor.
 */
package com.brivovex.sdk.union.util;

import android.os.Build;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.AndroidOSInfo;

/**
 * 国内定制系统判断
 */
public class RomUtils {

    public static boolean isOppoRom() {
        // A non-empty ro.build.version.opporom property counts even when the manufacturer string
        // does not match.
        return manufacturerContains("oppo") || !TextUtils.isEmpty(AndroidOSInfo.getSystemProperty("ro.build.version.opporom"));
    }

    /**
     * MIUI, Flyme, ColorOS, Funtouch, EMUI 等
     */
    public static boolean isDomesticSpecialRom() {
        return manufacturerContains("xiaomi") || manufacturerContains("meizu") || manufacturerContains("oppo")
                || manufacturerContains("vivo") || manufacturerContains("huawei");
    }

    private static boolean manufacturerContains(String name) {
        // A null manufacturer counts as no match.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }
}
