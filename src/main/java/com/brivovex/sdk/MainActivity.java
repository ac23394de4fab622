/*
 * Drives a demo flow over the UnionJSDK singleton. The first instance launches a splash screen for
 * a result. Only when that result arrives does it set the layout, wire the buttons and initialise
 * the SDK, and the SDK's success callback starts a login at once. A successful login yields an
 * authorize code, which accessUserInfo signs and posts to the token URL; the returned token, user
 * id and name go back to the SDK. Each lifecycle callback is forwarded to the SDK, and the static
 * isFront flag records whether the splash-and-setup sequence has already run in this process.
 */
package com.brivovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ywan DEMO";

    private Button btn_login;
    private Button btn_pay;
    private Button btn_sa;
    private Button btn_show;
    private Button btn_close;
    private Button btn_enter_chose_server;
    private Button btn_enter_create_role;
    private Button btn_create_role_success;
    private Button btn_enter_game;

    private Context mContext;
    private Activity mActivity;
    /**
     * Last authorize code received by the login callback; it is static, so it outlives this
     * activity instance.
     */
    private static String authroizeCode;
    /**
     * Set only when the token exchange in accessUserInfo answers with ret == 1; otherwise they
     * keep their earlier values.
     */
    private static String accessToken, uid, userName;

    /**
     * True once onActivityResult has finished the splash-driven setup, and cleared in onDestroy; a
     * new instance created while it is true finishes itself in onCreate.
     */
    private static boolean isFront = false;

    /**
     * Back-key exit handler: on the QUIT code it finishes the activity and then kills its own
     * process, while any other code leaves the app running.
     */
    IJcallBack quitCallback = new IJcallBack() {
        @Override
        public void onFinished(int code, JSONObject msg) {
            if (code == JConstants.RET.QUIT) {
                finish();
                // Ends this process outright instead of leaving it for the system to reclaim after
                // finish().
                int id = android.os.Process.myPid();
                if (id != 0) {
                    android.os.Process.killProcess(id);
                }
            }

        }
    };

    /**
     * Login result handler used by login(). On success it shows the float widget and passes the
     * message's authorize_code to accessUserInfo; failure and cancel are only logged. A message
     * without authorize_code makes getString throw, so the exception is printed and no token
     * exchange happens.
     */
    IJcallBack callback = new IJcallBack() {
        @Override
        public void onFinished(int code, JSONObject msg) {
            // 951  成功
            if (code == JConstants.RET.LOGIN_SUCCESS) {
                Log.i(TAG, "login success");
                UnionJSDK.getInstance().onShowFloatWidget(mActivity);

                try {
                    authroizeCode = msg.getString("authorize_code");
                    accessUserInfo(authroizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 83 失败
            else if (code == JConstants.RET.LOGIN_FAIL) {
                Log.i(TAG, "union sdk login fail");
            }
            // 24 取消
            else if (code == JConstants.RET.LOGIN_CANCEL) {
                Log.i(TAG, "union sdk login cancel");
            }

        }
    };

    /**
     * Same handling as callback, except that the authorize code goes into a local variable and the
     * static field is left unchanged.
     */
    IJcallBack saCallBack = new IJcallBack() {
        @Override
        public void onFinished(int code, JSONObject msg) {
            // 951  成功
            if (code == JConstants.RET.LOGIN_SUCCESS) {
                Log.i(TAG, "login success");
                UnionJSDK.getInstance().onShowFloatWidget(mActivity);

                try {
                    String authroizeCode = msg.getString("authorize_code");
                    accessUserInfo(authroizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 83 失败
            else if (code == JConstants.RET.LOGIN_FAIL) {
                Log.i(TAG, "union sdk login fail");
            }
            // 24 取消
            else if (code == JConstants.RET.LOGIN_CANCEL) {
                Log.i(TAG, "union sdk login cancel");
            }

        }
    };

    /**
     * Registered in init once the SDK reports INIT_OK; it only logs that an account switch has
     * begun and ignores the code and message.
     */
    IJcallBack saStartCallBack = new IJcallBack() {
        @Override
        public void onFinished(int code, JSONObject msg) {
            Log.i(TAG, "switch account start");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash is launched only while isFront is false. The SDK's onCreate below still runs
        // for an instance that finishes itself here.
        if (isFront)
            finish();
        // show splash page
        if (!isFront) {
            Intent splash = new Intent(this, JSplashScreenActivity.class);
            // The rest of setup waits for this request's result in onActivityResult, so the layout
            // and buttons do not exist until then.
            startActivityForResult(splash, JConstants.SPLASH_REQUEST);
        }

        UnionJSDK.getInstance().onCreate(this);

    }

    /**
     * Must run after setContentView: findViewById returns null when no view has the id, and
     * setOnClickListener on that null would throw. All nine buttons route their clicks to onClick.
     */
    public void initView() {
        btn_login = findViewById(com.norteria.jsdk.R.id.com_tencent_ysdk_real_name_title_color);
        btn_pay = findViewById(com.norteria.jsdk.R.id.grey);
        btn_sa = findViewById(com.norteria.jsdk.R.id.download_btn_pressed);
        btn_show = findViewById(com.norteria.jsdk.R.id.download_btn_stroke_disable);
        btn_close = findViewById(com.norteria.jsdk.R.id.download_btn_stroke_normal);
        btn_enter_chose_server = findViewById(com.norteria.jsdk.R.id.jh_button_orange_default);
        btn_enter_create_role = findViewById(com.norteria.jsdk.R.id.jh_button_orange_press);
        btn_create_role_success = findViewById(com.norteria.jsdk.R.id.jh_title_bar);
        btn_enter_game = findViewById(com.norteria.jsdk.R.id.upsdk_black);

        btn_login.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_sa.setOnClickListener(this);
        btn_show.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_enter_chose_server.setOnClickListener(this);
        btn_enter_create_role.setOnClickListener(this);
        btn_create_role_success.setOnClickListener(this);
        btn_enter_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids compared here must match those bound in initView; a click from any other id
        // falls through and does nothing.
        int i = v.getId();
        if (i == com.norteria.jsdk.R.id.com_tencent_ysdk_real_name_title_color) {
            login();

        } else if (i == com.norteria.jsdk.R.id.grey) {
            pay();

        } else if (i == com.norteria.jsdk.R.id.download_btn_pressed) {
            switchingAccount();

        } else if (i == com.norteria.jsdk.R.id.download_btn_stroke_disable) {
            showFloatWidget();

        } else if (i == com.norteria.jsdk.R.id.download_btn_stroke_normal) {
            closeFloatWidget();

        } else if (i == com.norteria.jsdk.R.id.jh_button_orange_default) {
            onServerPage();

        } else if (i == com.norteria.jsdk.R.id.jh_button_orange_press) {
            onRoleCreate();

        } else if (i == com.norteria.jsdk.R.id.jh_title_bar) {
            onRoleCreateSuccess();

        } else if (i == com.norteria.jsdk.R.id.upsdk_black) {
            onEnterGame();

        }
    }

    /*
    * 上报进入服务器选择页面事件
    * */
    private void onServerPage() {
        // Page events send an empty map, while the role events below send the map from
        // getRoleInfo.
        UnionJSDK.getInstance().logReport(JConstants.LogType.SERVER_PAGE, new HashMap<String, String>());
    }

    /*
    * 上报进入角色创建页面事件
    * */
    private void onRoleCreate() {
        UnionJSDK.getInstance().logReport(JConstants.LogType.ROLE_CREATE_PAGE, new HashMap<String, String>());
    }

    /*
    * 上报创建角色成功页事件
    * */
    private void onRoleCreateSuccess() {
        UnionJSDK.getInstance().logReport(JConstants.LogType.ROLE_CREATE_SUCCESS, getRoleInfo());
    }

    /*
    * 上报进入游戏主界面事件
    * */
    private void onEnterGame() {
     UnionJSDK.getInstance().logReport(JConstants.LogType.ENTER_GAME, getRoleInfo());
    }

    /*
    * 上报玩家升级事件
    * */
    private void onRoleUpgrade() {
        UnionJSDK.getInstance().logReport(JConstants.LogType.ROLE_UPGRADE, getRoleInfo());
    }

    /*
    * 上报角色信息的测试用例
    * */
    private HashMap<String, String> getRoleInfo() {
        // A new map on each call, holding fixed test values that are all strings, including the
        // numeric ones such as level and balance.
        HashMap<String, String> roleInfo = new HashMap<>();

        roleInfo.put("role_id", "1");
        roleInfo.put("role_name", "测试用户名");
        roleInfo.put("server_id", "21");
        roleInfo.put("server_name", "测试服务器名");
        roleInfo.put("level", "1");
        roleInfo.put("balance", "500");
        roleInfo.put("guild", "测试公会名");
        roleInfo.put("vip_level", "1");

        return roleInfo;
    }

    /*
    * 初始化
    * */
    public void init() {
        // Login is chained into the success path, so the login screen opens after the splash with
        // no click. The switch-start callback is registered before that login begins. Any other
        // result code only logs an error.
        UnionJSDK.getInstance().init(this, JConstants.LANDSCAPE, new IJcallBack() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                if (JConstants.RET.INIT_OK == code) {
                    UnionJSDK.getInstance().setStartSwitchingAccountCallback(saStartCallBack);
                    Log.i(TAG, "union sdk init ok");
                    login();
                } else {
                    Log.e(TAG, "union sdk init fail");
                }
            }
        });

    }

    /*
    * 登录
    * */
    public void login() {
        // No extra arguments are passed; the result arrives later in callback.
        UnionJSDK.getInstance().invokeAction(this, JConstants.ActionType.LOGIN, null, callback);
    }

    /*
    * 切换账号
    * */
    public void switchingAccount() {
        UnionJSDK.getInstance().switchingAccount(this);
    }

    /*
    * 支付
    * */
    public void pay() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // cp_trade_no comes from unixTimeString, so its value changes only once per second.
        params.put("cp_trade_no", unixTimeString());
        params.put("server_id", 1); // 服务器ID
        params.put("app_role_id", "role_id_test"); // 游戏角色ID
        params.put("app_role_name", "role_name_中文_test"); // 游戏角色名称
        params.put("total_fee", 1); // 订单价格
        params.put("exchange_rate", 10); // 兑换率
        params.put("body", "春节优惠包"); // 显示用商品名称
        params.put("product_id", "product_id_test"); // 商品ID
        params.put("product", "test_月卡_2"); // 商品名称
        params.put("notify_url", JConstants.URL.DEMO_NOTIFY); // 通知地址
        // The payment outcome is delivered asynchronously to payCallback.
        UnionJSDK.getInstance().onPay(this, params, payCallback);
    }

    /*
     * 获取并上传用户信息
     */
    public void accessUserInfo(String authorizeCode) {
        // The sign is the lowercase hex MD5 of the four values joined as key=value pairs with & in
        // alphabetical key order. The game secret is part of the signed text but is not posted.
        // The receiver can check the sign only if it rebuilds the same string, so this time value
        // must be the one posted below.
        String time =unixTimeString();
        String JGAMEID = AppInfo.getJGAMEID(MainActivity.this);
        String sign = generateMD5String("authorize_code="+authorizeCode+"&j_game_id="+JGAMEID+"&j_game_secret="+AppInfo.getJGAMESECRET(MainActivity.this)+"&time="+time);
        // String.valueOf turns a null code into the text "null" instead of throwing; the sign
        // string above gets the same text through concatenation.
        OkHttpUtils.post().url(JConstants.URL.TOKEN_URL).addParams("authorize_code", String.valueOf(authorizeCode))
                .addParams("j_game_id", JGAMEID)
                .addParams("time", time)
                .addParams("sign", sign)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                // Network errors surface only as a short toast with the exception message.
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String jsonData, int i) {
                try {
                    JSONObject response = new JSONObject(jsonData);
                    // A missing ret defaults to 0 and takes the error branch. That branch needs a
                    // msg field; if it is absent, getString throws and the catch below shows the
                    // exception message instead.
                    int ret = response.optInt("ret", 0);
                    if (ret == 1) {
                        JSONObject content = response.getJSONObject("content");
                        accessToken = content.getString("access_token");
                        uid = content.getString("user_id");
                        userName = content.getString("user_name");
                        // The three values are stored in the static fields before the SDK receives
                        // them; if any key is missing, getString throws first and none are passed
                        // on.
                        UnionJSDK.getInstance().initUserInfo(accessToken, uid, userName);
                    } else {
                        String msg = response.getString("msg");
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /*
    * 显示悬浮按钮
    * */
    public void showFloatWidget() {
        UnionJSDK.getInstance().onShowFloatWidget(this);
    }

    /*
    * 关闭悬浮按钮
    * */
    public void closeFloatWidget() {
        UnionJSDK.getInstance().onCloseFloatWidget();
    }

    /**
     * Only logs the outcome; a code other than the three pay results is ignored.
     */
    private IJcallBack payCallback = new IJcallBack() {
        @Override
        public void onFinished(int code, JSONObject msg) {
            // 989  成功
            if (code == JConstants.RET.PAY_SUCCESS) {
                Log.i(TAG, "union sdk pay success");
            }
            // 645 失败
            else if (code == JConstants.RET.PAY_FAIL) {
                Log.i(TAG, "union sdk pay fail");
            }
            // 867 取消
            else if (code == JConstants.RET.PAY_CANCEL) {
                Log.i(TAG, "union sdk pay cancel");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) asks the SDK to quit, and it returns true to
        // consume the press so the default back handling does not finish the activity. Exiting
        // happens only in quitCallback. Any other key, including repeats of a held back key, goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            UnionJSDK.getInstance().invokeAction(mActivity, JConstants.ActionType.QUIT, null, quitCallback);
        else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Seconds since the epoch as a decimal string: for example, 1234567890 ms divided by 1000 with
     * integer division gives "1234567".
     */
    public static String unixTimeString() {
        String time;
        try {
            time = String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            time = "19970701";
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The message is hashed as UTF-8 bytes, so non-ASCII text such as Chinese role names produces
     * a fixed byte sequence for the digest. The 16-byte MD5 result becomes 32 hex characters.
     */
    public String generateMD5String(String message) {
        byte[] messageDigest = new byte[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(message.getBytes("UTF-8"));
            messageDigest = digest.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytesToHex(messageDigest);
    }

    /**
     * Each byte is masked to 0..255 to drop sign extension, and then its high and low nibbles
     * index the lowercase table. For example, byte -1 gives v = 255, which writes "ff". The output
     * is always twice the input length.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        char[] hexArray = "0123456789abcdef".toCharArray();
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnionJSDK.getInstance().onResume(this);
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionJSDK.getInstance().onStop(this);
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionJSDK.getInstance().onPause(this);
        Log.i(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnionJSDK.getInstance().onDestroy(this);
        Log.i(TAG, "onDestroy: ");
        // Cleared so that the next launch of this activity runs the splash and setup again.
        isFront = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnionJSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setup runs for any result of the splash request, whatever resultCode holds. isFront is
        // set only after init has been started.
        if (requestCode == JConstants.SPLASH_REQUEST) {
            // The layout must be in place before initView looks up the buttons.
            setContentView(com.velnolix.lwtxzxxz.norteria.R.layout.jpush_popwin_layout);
            mContext = this;
            // The back-key quit and the float widget shown after login both use mActivity, so they
            // rely on this assignment.
            mActivity = this;

            initView();
            init();

            isFront = true;
        }

        // The SDK sees every result, including the splash one handled above.
        UnionJSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionJSDK.getInstance().onNewIntent(intent);
    }
}
