/*
 * Returns the channel id from the app's own manifest meta-data, or the caller's default when it is
 * absent or the lookup fails.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivovex.sdk.union.common.Constants;

public class ChannelUtils {

    /**
     * 清单 meta-data 中的渠道, 没有时为 defaultChannel
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(Constants.Sdk.CHANNEL_ID) != null) {
                // String.valueOf also accepts numeric meta-data, returning it as text.
                return String.valueOf(ai.metaData.get(Constants.Sdk.CHANNEL_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
