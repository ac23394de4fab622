/*
 * Opens the standard overlay permission settings screen for this package, on any device.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatWindowPermissonUtils {

    /**
     * 打开本应用的悬浮窗权限设置页
     */
    public static void applyOppoPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as an Application, start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
