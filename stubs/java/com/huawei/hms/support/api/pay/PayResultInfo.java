// Stand-in for the HMS pay result data (never produced here: pay always answers unpaid).
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
