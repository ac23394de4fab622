/*
 * Reads values from the app's own manifest meta-data through PackageManager: a game id, a game
 * secret, a numeric channel id and a channel game id. Each getter first returns its static cached
 * value. On a cache miss with a non-null context, it looks up ApplicationInfo with GET_META_DATA,
 * converts the entry and stores it, so later calls may pass a null context. The cache is shared by
 * the whole process and nothing here clears it.
 */
package com.norteria.jsdk.Model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 获取AndroidManifest中指定的配置
 *
 */
public class AppInfo {

    /**
     * Each static pair holds a cached value next to the meta-data key it is read from; the cache
     * starts null, or 0 for the channel id.
     */
    private static String appId, XML_J_GAMEID = "J_GAME_ID";
    private static String gameSecret, XML_J_GAMESECRET = "J_GAME_SECRET";
    private static int channelId;
    private static String XML_J_CHANNELID = "J_CHANNEL_ID";//CP统一的渠道ID

    private static String channelGameId,XML_J_CHANNEL_GAMEID = "YW_APPKEY";//CP在该渠道申请的游戏ID

    /**
     * 获取游戏ID
     */
    public static String getJGAMEID(Context context) {
        String JGAMEID = null;
        try {
            if (appId != null) {
                return appId;
            } else if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // String.valueOf turns a numeric meta-data value into text and a missing key into
                // the text "null", which is then cached like any other value.
                appId = String.valueOf(ai.metaData.get(XML_J_GAMEID));
                JGAMEID = appId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return JGAMEID;
    }

    public static String getJGAMESECRET(Context context) {
        String JGAMESECRET = null;
        try {
            if(gameSecret!=null){
                return gameSecret;
            }else if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                gameSecret = String.valueOf(ai.metaData.get(XML_J_GAMESECRET));
                JGAMESECRET = gameSecret;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return JGAMESECRET;
    }

    public static int getJCHANNEL(Context context) {
        // Returned unchanged when the context is null and nothing is cached yet.
        int jch = 0;//默认渠道ID
        try {
            // 0 doubles as the not-loaded marker, so a channel id of 0 is read again on every
            // call.
            if(channelId!=0){
                return channelId;
            }else {
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // A meta-data value of 12 parses and caches 12. A non-numeric value, or any
                    // other failure, goes to the catch, which returns 1 and leaves the cache at 0
                    // so the next call tries again.
                    channelId = Integer.parseInt(String.valueOf(ai.metaData.get(XML_J_CHANNELID)));
                    jch = channelId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jch = 1;
        }
        return jch;
    }

    public static String getGameId(Context context) {
        String game = null;
        try {
            if(channelGameId!=null){
                return channelGameId;
            }else if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                channelGameId = String.valueOf(ai.metaData.get(XML_J_CHANNEL_GAMEID));
                game = channelGameId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return game;
    }
}
