// Stand-in for the HMS agent update-check handler: the result code of the check.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
