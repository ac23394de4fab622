// Stand-in for the Walle channel reader (channel data kept in the APK signing block): this build carries no
// such block, so no channel and no extra values are found.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }

    public static String get(Context context, String key) {
        return null;
    }
}
