// Stand-in for the HMS agent (Huawei sign-in and billing): connect and update check succeed, Game.login signs
// in at once as a player whose id stays the same within the process, Pay.pay answers unpaid. Answers go out
// on the main looper.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class HMSAgent {
    private static Application application;
    private static volatile boolean connected;
    /**
     * The id is 16 zero-padded decimal digits, taken from a random UUID's low 64 bits mod 10^16.
     * It is fixed for the process but new at each start, and the display name uses its last four
     * digits.
     */
    private static final String playerId =
            String.format("%016d", Math.floorMod(UUID.randomUUID().getLeastSignificantBits(), 10000000000000000L));

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                handler.onConnect(0);
            }
        });
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(0);
            }
        });
    }

    public static class Game {

        public static void login(final LoginHandler handler, int forceLogin) {
            String ts = String.valueOf(System.currentTimeMillis());
            // The sign is only the lowercase MD5 hex of app id, timestamp and player id, not a
            // signature from the HMS servers. forceLogin is ignored.
            String sign = md5(appId() + ts + playerId);
            final GameUserData data = new GameUserData("Player" + playerId.substring(12), playerId,
                    connected ? 1 : 0, 1, ts, sign);
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0, data);
                }
            });
        }
    }

    public static class Pay {
        private static final int PAY_CANCELED = 30000;

        public static void pay(PayReq payReq, final PayHandler handler) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(PAY_CANCELED, null);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The app id of the manifest meta-data "com.huawei.hms.client.appid" ("appid=<id>"). */
    private static String appId() {
        try {
            Object value = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("com.huawei.hms.client.appid");
            String s = String.valueOf(value);
            return s.substring(s.indexOf('=') + 1);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
