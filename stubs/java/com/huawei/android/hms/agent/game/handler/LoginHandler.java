// Stand-in for the HMS agent game login handler: the sign-in result and account changes.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int rst, GameUserData userData);

    void onChange();
}
