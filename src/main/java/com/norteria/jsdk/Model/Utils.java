/*
 * Static helpers for toasts, timestamps, one-key JSON messages, double-press quitting, credential
 * checks and password hashing. The quit check shares the quit flag with a Handler that clears it
 * two seconds after the first press.
 */
package com.norteria.jsdk.Model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.brivovex.sdk.union.util.Cryptography;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static boolean quit = false;
    public static Toast mToast;

    /**
     * new Handler() binds to the Looper of the thread that first initialises this class, and the
     * reset message is handled there.
     */
    private static Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            quit = false;
        }
    };

    /**
     * The first call's context creates the single shared toast; later calls only swap its text, so
     * a new message replaces the one on screen instead of queueing behind it.
     */
    public static void show(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static String getSecondsTimestamp() {
        String timestamp = "0";
        try {
            long time = System.currentTimeMillis();
            // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
            timestamp = String.valueOf(time / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    public static JSONObject getJsonObj(String msg) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(JConstants.KEY.MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }


    public static void normalQuit(Activity activity, final IJcallBack jcallBack) {
        // The first press shows the hint and arms the flag. A second press within 2000 ms reports
        // RET.QUIT with an empty JSON object. Once the handler clears the flag, the next press
        // starts over.
        if (!quit) {
            Utils.show(activity, "再次按下返回键退出游戏");
            quit = true;
            quitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            jcallBack.onFinished(JConstants.RET.QUIT, new JSONObject());
        }
    }

    public static boolean validateUserName(String username) {
        // Pattern.matches needs the whole string to match, so only 6 to 16 ASCII letters, digits
        // or underscores pass: "abc_12" passes and "abc12" fails.
        String regStr = "[0-9a-zA-Z_]{6,16}";
        return Pattern.matches(regStr, username);
    }

    public static boolean validatePassword(String password) {
        // Rejects null, any space, and any character in the CJK ideograph range checked below.
        return !(password == null || password.contains(" ") || Utils.isContainChinese(password));

    }

    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 生成登陆密码
     */
    public static String generatePassword(String pass) {
        // Hashes the password joined to its own MD5 digest.
        return Cryptography.md5(pass + Cryptography.md5(pass));
    }
}
