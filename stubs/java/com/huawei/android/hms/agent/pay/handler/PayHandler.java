// Stand-in for the HMS agent pay handler: the result code and, when paid, the result data.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int rstCode, PayResultInfo payResultInfo);
}
