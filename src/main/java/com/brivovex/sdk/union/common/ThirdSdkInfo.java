/*
 * Process-wide static switches and settings for the TTSDK statistics integration. Both setTT and
 * setInit are needed before isTtUp returns true.
 */
package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;

import org.json.JSONObject;

/**
 * 第三方统计 SDK 的开关与配置
 */
public class ThirdSdkInfo {

    /**
     * 头条: 支付开关中 libs 为 1 时打开, setInit 启动统计后 isTtUp 为 true
     */
    public static class TTinfo {
        private static boolean tt = false;
        private static boolean up = false;
        private static JSONObject rule;
        static int aid;
        static String name;

        public static void setTT(boolean isTT) {
            tt = isTT;
        }

        public static void setRule(JSONObject priceRule) {
            rule = priceRule;
        }

        /**
         * Stores aid and name first so SdkInfo's getters see them, then initialises TTSDK with the
         * channel id and the init Activity, and only then marks it up.
         */
        public static void setInit(int ttAid, String ttName) {
            aid = ttAid;
            name = ttName;
            UnionSDK.getInstance().getTTSDK().init(name, SDKManager.getInstance().getChannelId(), aid,
                    UnionSDK.getInstance().getInitContext());
            up = true;
        }

        public static boolean isTtUp() {
            // Needs both the switch and a finished setInit; either one alone gives false.
            return tt && up;
        }
    }
}
