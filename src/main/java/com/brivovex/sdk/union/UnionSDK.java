/*
 * Acts as the app's single entry point, kept as one eager singleton. After init stores the first
 * Activity, it routes login, account switching, payment, float-widget and event-report requests to
 * the web or native UI containers, PayManager and an analytics adapter. It also forwards Activity
 * lifecycle events to YybSdk and FloatWindowSmallView. State sits partly in static fields (the
 * init, login and float activities, the widget flag and the two switch-account callbacks) and
 * partly in per-instance login results, so callers must go through getInstance. Most methods
 * require init to have run first and otherwise only show a toast. Login results arrive through
 * ICallback, where fields are copied out of the JSON before the caller's callback runs;
 * initUserInfo then records the user in preferences, UserManager and, when enabled, the analytics
 * adapter.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.BasePreference;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.IAppStatus;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.model.thirdsdk.YybSdk;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.IntenetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK implements IAppStatus {
    private static final UnionSDK instance = new UnionSDK();
    private String uid;
    private String userName;
    private String userID;
    /**
     * Set only by the first init call and never cleared in this class; being non-null is what
     * other methods test to decide init has happened, and it is also the Context for preferences,
     * device queries and event reports.
     */
    private static Activity initContext;
    private static Activity loginContext;
    private static Activity floatContext;
    /**
     * Guards against adding a second float window; set before showing, cleared on close or when
     * showing throws.
     */
    private static boolean isFloatWidgetShowed = false;
    private static ICallback saCallBack;
    /**
     * When set, this takes precedence over saCallBack in switchingAccount.
     */
    private static ICallback saStartCallback;

    /**
     * Filled with optLong, so a missing authorize_code key yields 0 rather than an exception.
     */
    private long authorizeCode;

    private String accessToken;

    private TTSDK ttInstance;

    private UnionSDK() {
    }

    public static UnionSDK getInstance() {
        return instance;
    }

    public Activity getInitContext(){
        return initContext;
    }

    public Activity getLoginContext() {
        return loginContext;
    }

    public TTSDK getTTSDK(){
        return ttInstance;
    }


    @Override
    public void init(Activity context, int orientation, ICallback callback){
        // The adapter is rebuilt on every init call, before the duplicate-init check, so a repeat
        // init replaces it but skips the rest of setup; each method forwards straight to TeaAgent
        // or EventUtils.
        ttInstance = new TTSDK() {
            @Override
            public void init(String appName, String channel, int aid, Activity activity) {
                TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(appName).setChannel(channel).setAid(aid).createTeaConfig());
            }

            @Override
            public void onPause(Context context) {
                TeaAgent.onPause(context);
            }

            @Override
            public void onResume(Context context) {
                TeaAgent.onResume(context);
            }

            @Override
            public void setUserUniqueID(String id) {

                TeaAgent.setUserUniqueID(id);

            }

            @Override
            public void clearUserUniqueId() {
                TeaAgent.setUserUniqueID(null);
            }

            @Override
            public void login(String method, boolean isSuccess) {
                EventUtils.setLogin(method,isSuccess);
            }

            @Override
            public void register(String method, boolean isSuccess) {
                EventUtils.setRegister(method,isSuccess);
            }

            @Override
            public void purchase(String content_type, String content_name, String content_id,
                                 int content_num, String payment_channel, String currency,
                                 boolean is_success, int currency_amount) {
                EventUtils.setPurchase(content_type,content_name,content_id,content_num,payment_channel,currency,is_success,currency_amount);
            }
        };

        // Only the first call stores the Activity, sets orientation and logging, and starts
        // SDKManager; a repeat call is handed to SDKManager, which only answers it.
        if (initContext == null){
            Log.d("UnionSDK init");
            initContext = context;
            // Unsupported orientations fall back to sensor landscape
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                SdkInfo.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                SdkInfo.getInstance().setOrientation(orientation);
            }
            // Logging is turned on or off as a whole before SDKManager.init runs, so messages from
            // that setup already follow the debug setting.
            if (SDKManager.isDebugEnble(context)) {
                Log.enableLog();
            } else {
                Log.disableLog();
            }
            SDKManager.getInstance().init(context, callback);
        }else {
            Log.d("UnionSDK init， 忽略重复初始化");
            SDKManager.getInstance().init(context, callback);
        }
    }

    public void setSwitchingAccountCallBack(ICallback callback) {
        saCallBack = callback;
    }

    public void setStartSwitchingAccountCallback(ICallback callback) {
        saStartCallback = callback;
    }

    /**
     * Chooses one of three paths by which callbacks are registered: the start callback first, then
     * the switch-account callback, otherwise a failure toast; YybSdk.logout runs before the app's
     * callback sees the result, in the second path only when retCode is 0.
     */
    public void switchingAccount(Activity activity) {

        if (saStartCallback != null) {
            ActivityContainer.invokeAction(activity, 41, null, new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject data) {
                    YybSdk.logout();
                    saStartCallback.onFinished(retCode, data);
                }
            });
        } else if (saCallBack != null) {
            // The web login UI opens only if it is not already shown, and the flag is set right
            // after so a repeated request is just logged and its callback never runs.
            if (!WebActivityContainer.isLoginUIShowed()) {
                new BasePreference(activity).setBoolean("canYsdkLogin",false);
                WebActivityContainer.invokeAction(activity, 33, null, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        if (retCode == Constants.User.LOGIN_SUCCESS) {
                            YybSdk.logout();
                            try {
                                // A missing user_name or uid throws JSONException, which is
                                // printed; fields assigned before the throw keep their new values
                                // and the callback below still runs.
                                authorizeCode = data.optLong("authorize_code");
                                userName = data.getString("user_name");
                                userID = data.getString("uid");
                                Log.i("authorize_code received");
                                Log.i("user_id:" + userID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every retCode, so the app also receives failures.
                        saCallBack.onFinished(retCode, data);
                    }
                });
                WebActivityContainer.setLoginUIStatus(true);
            } else {
                Log.d("invoke Login, not show ui");
            }
        } else {
            Toast.makeText(activity, "调用登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs init first, since initContext is dereferenced directly; the parameters shadow the
     * userID and userName fields, which stay unchanged, and the values go to the NorteriaConfig
     * preferences under last_user and to UserManager's UserInfo.
     */
    public void initUserInfo(String token, String userID, String userName) {
        SharedPreferences sp = initContext.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last_user", userID);
        // apply writes asynchronously and exists from API 9; older devices fall back to the
        // blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

        loginInfoUpload(userID);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setRealUserName(userName);
        userInfo.setAccessToken(token);
        userInfo.setUid(userID);

        // The adapter is told about the user only when ThirdSdkInfo reports it up, recording a
        // login with method "account" and success true.
        if(ThirdSdkInfo.TTinfo.isTtUp()){
            getInstance().getTTSDK().setUserUniqueID(userID);
            getInstance().getTTSDK().login("account",true);
        }

        // Runs only after the user has been stored, so YybSdk.innerPurchase sees the updated
        // UserInfo.
        if (YybSdk.isYsdk()) {
            YybSdk.innerPurchase(initContext);
        }
    }

    // Collects device and login details; the values are not sent anywhere
    private void loginInfoUpload(String uid) {

        String appKey = SdkInfo.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        String imeiId = AndroidOSInfo.getIMEI(initContext);
        String ipAddress = IntenetUtil.getLocalIpAddress();
        String pad = String.valueOf(AndroidOSInfo.isPad(initContext));
        String macId = SDKManager.getInstance().getMACAddress();
        String network = IntenetUtil.getNetwork(initContext);
        String operator = AndroidOSInfo.getOperator(initContext);
        Point point = ScreenUtils.getRealResolution(initContext);
        String resolution =point.x + "*" +point.y;
        String packageName = initContext.getPackageName();
        String sysModel = AndroidOSInfo.getSystemModel();
        String androidVersion = AndroidOSInfo.getAndroidVersion();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String deviceId = SDKManager.getInstance().getDeviceId();
        String androidId = AndroidOSInfo.getAndroidId(initContext);

    }

    /**
     * Always delegates to normalLogin, whatever the funcType.
     */
    public void invokeAction(Activity activity, int funcType, Bundle data, ICallback callback) {
        normalLogin(activity, funcType, data, callback);
    }

    private void normalLogin(Activity activity, int funcType, Bundle data, ICallback callback) {

        // funcType 35 is the one action allowed before init; every other type shows a toast and
        // stops.
        if (initContext == null && funcType != 35) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
        } else {
            switch (funcType) {
                case 33:
                    // Recorded even when the login UI is already showing and nothing else happens.
                    loginContext = activity;
                    Log.d("invoke Login");
                    if (!WebActivityContainer.isLoginUIShowed()) {
                        Log.d("invoke Login, show ui");
                        WebActivityContainer.invokeAction(activity, funcType, data, new ICallback() {
                            @Override
                            public void onFinished(int reqCode, JSONObject reqData) {
                                if (reqCode == Constants.User.LOGIN_SUCCESS) {
                                    try {
                                        // Unlike the account-switch path, only authorize_code and
                                        // user_name are read here; uid is left alone.
                                        authorizeCode = reqData.optLong("authorize_code");
                                        userName = reqData.getString("user_name");
                                        Log.i("login sucess");
                                        Log.i("username:" + userName );
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                               }
                                callback.onFinished(reqCode, reqData);
                            }
                        });
                        ActivityContainer.setLoginUIStatus(true);
                    } else {
                        Log.d("invoke Login, not show ui");
                    }
                break;
                case 34:
                    // Types 34 and 35 wrap the caller's callback in one that only forwards, which
                    // behaves the same as passing it directly as the default branch does.
                    ActivityContainer.invokeAction(activity, funcType, data, new ICallback() {
                        @Override
                        public void onFinished(int reqCode, JSONObject reqData) {
                            callback.onFinished(reqCode, reqData);
                        }
                    });
                    break;
                case 35:
                    ActivityContainer.invokeAction(activity, funcType, data, new ICallback() {
                        @Override
                        public void onFinished(int reqCode, JSONObject reqData) {
                            callback.onFinished(reqCode, reqData);
                        }
                    });
                    break;
                default:
                    // Any other funcType goes to ActivityContainer unchanged, so unknown codes are
                    // left for it to handle.
                    ActivityContainer.invokeAction(activity, funcType, data, callback);
                    break;
            }
        }
    }

    /**
     * Both branches require init; with SdkInfo.getDebug true a chooser lets the tester pick the
     * pay flow and its index (0 for "WEB版", 1 for "Activity版") is passed as the last argument,
     * while otherwise 0 is always passed.
     */
    public void onPay(final Activity activity, final HashMap<String, Object> payParams, final ICallback callback) {
        Log.d("UnionSDK onPay");
        if (SdkInfo.getDebug()) {
            String[] item = {"WEB版", "Activity版"};
            if (initContext != null) {
                new AlertDialog.Builder(activity).setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index; payment starts before the dialog is
                        // dismissed.
                        PayManager.getInstance().invokePay(activity, payParams, callback, which);
                        dialog.dismiss();
                    }
                }).show();
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (initContext != null) {
                PayManager.getInstance().invokePay(activity, payParams, callback, 0);
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onShowFloatWidget(Activity activity) {
        Log.i("onShowFloatWidget");
        // Skipped entirely while YybSdk.isYsdk is true, and onCloseFloatWidget follows the same
        // rule.
        if (!YybSdk.isYsdk()) {
            try {
                if (initContext != null) {
                    // The flag is set before showing so repeat calls are ignored; if showing
                    // throws, the catch clears it so a later call can try again.
                    if (!isFloatWidgetShowed) {
                        floatContext = activity;
                        isFloatWidgetShowed = true;
                        FloatWindowSmallView.showFloatWindow(activity);
                    }
                } else {
                    Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                isFloatWidgetShowed = false;
                Log.w("UnionSDK.java, Floatwidget Load Fail\n" + e.getMessage());
            }
        }
    }

    public void onCloseFloatWidget() {
        if (!YybSdk.isYsdk()) {
            // Cleared before destroying, so even if onDestroy throws, a later onShowFloatWidget
            // will try to show the window again.
            isFloatWidgetShowed = false;
            try {
                FloatWindowSmallView.onDestroy();
            } catch (Exception e) {
                Log.w("UnionSDK.java, Floatwidget Close Fail\n" + e.getMessage());
            }
        }
    }

    private void updateStartGame(Activity mActivity) {
    }

    @Deprecated
    public void initRoleInfo(HashMap<String, Object> user_map) {

    }

    @Deprecated
    public void updateRoleInfo(HashMap<String, Object> user_map) {

    }

    /**
     * The launching intent goes to YybSdk after its onCreate; onNewIntent forwards later intents
     * the same way.
     */
    @Override
    public void onCreate(Activity context) {
        YybSdk.onCreate(context);
        Intent intent = context.getIntent();
        YybSdk.handleIntent(intent);

    }

    @Override
    public void onResume(Activity activity) {
        Log.d("UnionSDK onResume");
        FloatWindowSmallView.onResume();
        YybSdk.onResume(activity);
        // ttInstance stays null until init runs; isTtUp decides whether the adapter is called at
        // all.
        if (ThirdSdkInfo.TTinfo.isTtUp()){
            ttInstance.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("UnionSDK onPause");
        FloatWindowSmallView.onPause();
        // onPause and onStop both pause the float window and close its popup, while onDestroy
        // tears the window down.
        FloatWindowSmallView.onClosePopupWindow();
        YybSdk.onPause(activity);
        if (ThirdSdkInfo.TTinfo.isTtUp()){
            ttInstance.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("UnionSDK onStop");
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
        YybSdk.onStop(activity);
    }

    @Override
    public void onRestart(Activity context) {

        YybSdk.onRestart(context);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("UnionSDK onDestroy");
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.onClosePopupWindow();
        YybSdk.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("UnionSDK onActivityResult");
        YybSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YybSdk.handleIntent(intent);
    }

    /**
     * These report helpers read the uid from UserManager, so they carry whatever initUserInfo last
     * stored, and use the init Activity as Context.
     */
    private void onServerPage(){
        LogModel.serverPage(initContext,UserManager.getInstance().getUserInfo().getUid());
    }

    private void onRoleCreate(){
        LogModel.roleCreate(initContext,UserManager.getInstance().getUserInfo().getUid());
    }

    private void onRoleCreateSuccess(HashMap<String,String> mapRole){
        LogModel.roleCreateSuccess(initContext,UserManager.getInstance().getUserInfo().getUid(),mapRole);
    }

    private void onEnterGame(HashMap<String,String> mapGame){
        LogModel.enterGame(initContext,UserManager.getInstance().getUserInfo().getUid(),mapGame);
    }


    /**
     * Dispatches report codes to the helpers, passing map on only for 353 and 634; codes not
     * listed are ignored with no log or error.
     */
    public void logReport(int iAction,HashMap<String,String> map){
        switch (iAction){
            case Constants.LogType.SERVER_PAGE:
                onServerPage();
                break;
            case Constants.LogType.ROLE_CREATE_PAGE:
                onRoleCreate();
                break;
            case Constants.LogType.ROLE_CREATE_SUCCESS:
                onRoleCreateSuccess(map);
                break;
            case Constants.LogType.ENTER_GAME:
                onEnterGame(map);
                break;
        }
    }

}
