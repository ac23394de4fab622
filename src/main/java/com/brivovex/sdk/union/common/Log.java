/*
 * Logging facade that tags every message with Constants.TAG, with a static switch for debug and
 * info output.
 */
package com.brivovex.sdk.union.common;

/**
 * SDK 日志, d 和 i 可整体开关
 */
public class Log {
    private static boolean enable = true;

    public static void enableLog() {
        enable = true;
    }

    public static void disableLog() {
        enable = false;
    }

    public static void d(String msg) {
        if (enable) {
            // String.valueOf turns a null message into the text "null" before it reaches
            // android.util.Log.
            android.util.Log.d(Constants.TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enable) {
            android.util.Log.i(Constants.TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        // Warnings and errors ignore the enable flag and are passed to android.util.Log every
        // time.
        android.util.Log.w(Constants.TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(Constants.TAG, String.valueOf(msg));
    }
}
