/*
 * Current Unix time in whole seconds as text, e.g. 12999 ms gives "12".
 */
package com.brivovex.sdk.union.util;

public class Time {

    /**
     * 当前时间的秒数
     */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
