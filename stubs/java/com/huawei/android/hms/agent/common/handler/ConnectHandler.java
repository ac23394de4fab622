// Stand-in for the HMS agent connect handler: the result code of connecting (0 = connected).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
