// Stand-in for the HMS agent login-sign check handler: code, description and whether the sign held.
package com.huawei.android.hms.agent.game.handler;

public interface ICheckLoginSignHandler {
    void onCheckResult(String code, String resultDesc, boolean isCheckSuccess);
}
