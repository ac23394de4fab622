// Stand-in for the HMS pay request: the order fields the caller fills in.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String country;
    public String currency;
    public int sdkChannel;
    public String urlVer;
    public String serviceCatalog;
    public String extReserved;
    public String merchantName;
    public String url;
    public String sign;
}
