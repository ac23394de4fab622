/*
 * Turns an &-joined form into a key-value map without URL decoding, later duplicates overwriting
 * earlier ones.
 */
package com.brivovex.sdk.union.util;

import java.util.HashMap;
import java.util.Map;

public class FormDecoder {

    /**
     * "a=1&amp;b=2" 转为 {a=1, b=2}
     */
    public static Map<String, Object> getMap(String form) {
        Map<String, Object> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            // Drops pairs lacking = or with an empty key, like "flag" or "=5"; "k=a=b" keeps "a=b"
            // as the value.
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
