// Stand-in for the HMS agent login-sign check: an RSA check of the sign is not done here, so it always
// answers "not checked".
package com.huawei.android.hms.agent.game;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class GameLoginSignUtil {
    private static final String NOT_CHECKED = "-1";

    public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
                                      GameUserData userData, final ICheckLoginSignHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onCheckResult(NOT_CHECKED, "sign not checked", false);
            }
        });
    }
}
