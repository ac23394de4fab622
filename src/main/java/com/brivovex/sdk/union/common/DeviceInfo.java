/*
 * Lazily created singleton for device identifiers: a persisted random UUID, IMEI, device name,
 * local IP and the wlan0 MAC address. It keeps only the application context, so holding it for the
 * life of the process does not pin an Activity.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivovex.sdk.union.util.IntenetUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * 首次生成后保存在本地配置中, 之后不变
     */
    public String getDeviceUUID() {
        BasePreference sp = new BasePreference(context);
        String uuid = sp.getString("device_uuid");
        // A new random UUID is made only when none is stored, so the id stays fixed until the
        // app's data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.setString("device_uuid", uuid);
        }
        return uuid;
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    public static String getMACAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 that reports a hardware address is used; every
                // other interface is skipped.
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:", and the substring below drops the trailing
                        // colon.
                        sb.append(String.format("%02X:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed fallback when no wlan0 address is found or the lookup throws.
        return "02:00:00:00:00:00";
    }
}
