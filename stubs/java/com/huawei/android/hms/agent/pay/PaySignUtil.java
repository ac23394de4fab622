// Stand-in for the HMS agent pay-sign helper: the text a pay request's sign is made over.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {

    /** key=value of every set field but sign, in key order, joined with '&'. */
    public static String getStringForSign(PayReq req) {
        Map<String, String> fields = new TreeMap<>();
        put(fields, "productName", req.productName);
        put(fields, "productDesc", req.productDesc);
        put(fields, "merchantId", req.merchantId);
        put(fields, "applicationID", req.applicationID);
        put(fields, "amount", req.amount);
        put(fields, "requestId", req.requestId);
        put(fields, "country", req.country);
        put(fields, "currency", req.currency);
        put(fields, "sdkChannel", String.valueOf(req.sdkChannel));
        put(fields, "urlVer", req.urlVer);
        put(fields, "serviceCatalog", req.serviceCatalog);
        put(fields, "extReserved", req.extReserved);
        put(fields, "merchantName", req.merchantName);
        put(fields, "url", req.url);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static void put(Map<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
