/*
 * Hosts a web login page in a fragment and turns the page's login result into an SDK login
 * callback. onCreateView sets up the WebView, attaches a JsWebviewInterface bridge that calls back
 * into handle(), and loads the URL from the extras. When running under YSDK, it also registers
 * YSDK listeners whose login result is passed to the page as a third-party login. The activity,
 * WebView and bridge are kept in static fields, so the static helpers loadJs, onGameResume and
 * onGamePause act on the most recently created fragment, and only once onAttach and onCreateView
 * have filled those fields.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.BasePreference;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.common.YYBCallback;
import com.brivovex.sdk.union.iapi.IYsdkApi;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.jsbrdige.JsWebviewInterface;
import com.brivovex.sdk.union.model.thirdsdk.YybSdk;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.jsdk.Model.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginFragment extends BaseFragment implements IPageLoader, JsHandle {
    /**
     * Static so that the static loadJs can post to the UI thread; each onAttach replaces it with
     * the newest host activity.
     */
    private static Activity mActivity;
    public static final String PARAM_URL = "PARAM_URL";
    private String url;
    ProgressDialog progressDialog;
    private static WebViewBase webView;
    private static JsWebviewInterface jsWebviewInterface;
    public static final String TYPE = "type";
    /**
     * Height and width stay 0 unless setHAndW runs before onCreateView, which passes them to
     * setRadius.
     */
    private int height;
    private int width;
    /**
     * Created only by initYsdk, so it stays null when YybSdk.isYsdk() is false.
     */
    private YYBCallback yybCallback;

    /**
     * Must be called before the view is created, because onCreateView reads both values once.
     */
    public void setHAndW(int height, int width) {
        this.height = height;
        this.width = width;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        ActivityContainer.setLoginUIStatus(true);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView, " + getClass().getSimpleName());
        Log.i("savedInstanceState: " + savedInstanceState);
        // The BaseFragment callback field is filled here and later used by handle() to report a
        // successful login.
        callback = WebActivityContainer.getLoginCallback();
        // Layout and view ids are resolved by name at runtime, so renaming the resources breaks
        // this lookup.
        View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_web_login", "layout", packageName), container, false);
        webView = view.findViewById(getResources().getIdentifier("yw_login_webview", "id", activity.getPackageName()));
         webView.initClient(WebActivityContainer.getIimageChosser(), mActivity);
        webView.setRadius(width, height, 20);
        webView.setPageLoader(this);
        // The type extra selects the bridge's behaviour; type 37 additionally sets up YSDK payment
        // below.
        int type = getExtra().getInt(TYPE);
        jsWebviewInterface = new JsWebviewInterface(type, mActivity, this, webView);
        // initYsdk must run before initPayYsdk, because it creates the yybCallback that
        // initPayYsdk receives.
        if (YybSdk.isYsdk()) {
            initYsdk();
            if (type == 37) {
                jsWebviewInterface.initPayYsdk(yybCallback);
            }
        }
        // 3.0 至 4.1 版本移除系统默认注入的 JS 接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Keeps default caching and enables DOM storage; on Lollipop and later, insecure
        // sub-resources are blocked and third-party cookies are accepted for this view.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,
                    true);
        }
        url = getExtra().getString(PARAM_URL);
        // The dialog is shown before loadUrl and is dismissed by onProgressChanged or onDestroy.
        progressDialog = new ProgressDialog(mActivity, 0);
        progressDialog.setMessage("努力加载中...");
        progressDialog.show();
        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onProgressChanged(int progress) {
        // A progress of 61 or more dismisses the dialog; later progress calls dismiss it again,
        // and any exception is only logged.
        if (progress > 60) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.i("dismiss error" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished() {
    }

    /**
     * Runs a script in the current page by loading a "javascript:" URL on the UI thread; does
     * nothing until onCreateView has set the WebView.
     */
    public static void loadJs(final String js) {
        if (webView != null) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.getUrl();
                        webView.loadUrl("javascript:" + js);
                    }
                });
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }


    /**
     * Parses the page's login JSON: session_id becomes the authorize code and user_name the
     * account name, and bind_status is copied into COMMON_URL. The user is stored with only a
     * name, LOGIN_SUCCESS is reported, and the host activity finishes.
     */
    @Override
    public void handle(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            String authorizeCode = obj.optString("session_id");
            String userName = obj.optString("user_name");
            // getString throws when user_id is absent, so the login is dropped in the catch and no
            // callback fires.
            obj.getString("user_id");
            obj.optInt("login_flag");
            obj.optInt("bind_flag");
            String bindStatus = obj.optString("bind_status");
            COMMON_URL.bindStatus = bindStatus;
            if (ThirdSdkInfo.TTinfo.isTtUp()) {
            }
            // 保存userName
            UserInfo info = new UserInfo();
            info.setUserName(userName);
            // The user is stored before the callback so that listeners reading UserManager see the
            // new name.
            UserManager.getInstance().storeUserInfo(activity, info, null);
            callback.onFinished(Constants.User.LOGIN_SUCCESS, UserInfo.makeLoginResponse(userName, authorizeCode));
            mActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog in case the page never passed 60 percent progress.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Forwards game lifecycle events to the latest bridge; does nothing before the first
     * onCreateView.
     */
    public static void onGameResume() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGameResume();
        }
    }

    public static void onGamePause() {
        if (jsWebviewInterface != null) {
            jsWebviewInterface.onGamePause();
        }
    }
    //-----------------------------ysdk--------------------

    private UserLoginRet getUserInfo() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    private int getUserType(UserLoginRet ret) {
        // A QQ platform maps to 1 and any other platform maps to 2.
        return ePlatform.getEnum(ret.platform) == ePlatform.QQ ? 1 : 2;
    }

    /**
     * Builds the IYsdkApi handlers and wraps them in a YYBCallback, registered as both the crash
     * and user listener, so YSDK events reach these methods.
     */
    private void initYsdk() {
        IYsdkApi iysdkApi = new IYsdkApi() {
            @Override
            public void letUserLogin() {
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                // A nonzero ret means that no valid login record was read, so login stops after a
                // toast.
                if (ret.ret != 0) {
                    Utils.show(mActivity, "登录异常");
                    letUserLogout();
                    return;
                }
                loginMainView(ret);
            }

            @Override
            public void letUserLogout() {
            }

            @Override
            public void showDiffLogin() {
                // Runs on the UI thread, since an AlertDialog must be built and shown there
                // whatever thread calls this.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("异账号提示");
                        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Utils.show(mActivity, "选择使用本地账号");
                                // false keeps the local account and true switches to the launched
                                // one; a failed switch logs the user out.
                                if (!YSDKApi.switchUser(false)) {
                                    letUserLogout();
                                }
                            }
                        });
                        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Utils.show(mActivity, "选择使用拉起账号");
                                if (!YSDKApi.switchUser(true)) {
                                    letUserLogout();
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }

            // Derives a password from the open_id with Utils.generatePassword, saves the id for
            // automatic login, then tries the page login.
            private void loginMainView(UserLoginRet ret) {
                String openId = ret.open_id;
                String pass = Utils.generatePassword(openId);
                saveWxOpenid(openId);
                ysdkLogin(openId, pass);
            }

            @Override
            public void sendResult(int status) {
                // Status 0 tells the bridge that the purchase succeeded; 1, 2 and -1 show cancel,
                // failure and error toasts.
                switch (status) {
                    case 0:
                        jsWebviewInterface.ysdkInnerPurchaseFunctionSuc(true);
                        break;
                    case 1:
                        Utils.show(mActivity, "支付取消");
                        break;
                    case 2:
                        Utils.show(mActivity, "支付失败");
                        break;
                    case -1:
                        Utils.show(mActivity, "支付异常");
                    default:
                        break;
                }
            }
        };
        yybCallback = new YYBCallback(activity, iysdkApi);
        YSDKApi.setBuglyListener(yybCallback);
        YSDKApi.setUserListener(yybCallback);
    }

    /**
     * Records that automatic login is on, with the open id to reuse later.
     */
    private void saveWxOpenid(String openId) {
        BasePreference sp = new BasePreference(mActivity);
        sp.setBoolean("isAutoLogin", true);
        sp.setString("autoOpenId", openId);

    }

    private void ysdkLogin(String openId, String pass) {

        // Proceeds only when the "canYsdkLogin" preference is true, which is a different key from
        // the "isAutoLogin" key written by saveWxOpenid.
        BasePreference sp = new BasePreference(mActivity);
        boolean isAutoLogin = sp.getBoolean("canYsdkLogin");
        if (isAutoLogin) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_name", openId);
                obj.put("pass", pass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hands the open id and derived password to the page's third-party login.
            jsWebviewInterface.ysdkthirdPartyLogins(openId, pass);
        }
    }


    /**
     * Reuses the stored open id; generatePassword rebuilds the same password, so the page receives
     * the same pair as in the first login.
     */
    private void autoLogin() {

        if (YybSdk.isYsdk()){
            BasePreference sp = new BasePreference(mActivity);
            boolean isAutoLogin = sp.getBoolean("canYsdkLogin");
            if (isAutoLogin) {
                String openId = sp.getString("autoOpenId");
                String pass = Utils.generatePassword(openId);
                ysdkLogin(openId, pass);
            }
        }

    }
}
