/*
 * Reads the host app's own version name and package name from the package manager. On a failed
 * lookup the version falls back to an empty string.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }
}
