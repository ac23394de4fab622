/*
 * Shows a dialog-sized screen for changing the current account's password. onCreate sizes the
 * window from the SDK orientation and reads an optional "pass" extra. It then runs initView,
 * initData and initOnClick in that order, because the last two use the views that initView binds.
 * The send button runs layered input checks, then unionChangePassword sends the converted
 * passwords through UserAction. On success, the new password is stored, returned to the caller as
 * the activity result, and the screen closes.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.jsdk.Model.Utils;

import org.json.JSONObject;

public class ResetPassActivity extends Activity {

    private Activity mActivity;
    private TextView tv_user_name;
    private Button btn_back, btn_send;
    private EditText etx_old_pass, etx_new_pass, etx_new_pass_two;
    /**
     * Stays empty unless the starting intent carries extras.
     */
    private String oldPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // UIManager resolves the layout and view ids by resource name.
        setContentView(UIManager.getLayout(this,
                "yw_activity_account_reset_pass"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wl = window.getAttributes();


        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Sensor-portrait uses full width and height screen/1.5, e.g. 1920 gives 1280; other
        // orientations use width/1.5 and full height.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = (int) (screenHeight / 1.5);
        } else {
            wl.width = (int) (screenWidth / 1.5);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(wl);
        mActivity = this;
        Bundle bundle = getIntent().getExtras();
        // When extras exist they must contain "pass", because get returns null for a missing key
        // before toString is called.
        if (bundle != null)
            oldPass = bundle.get("pass").toString();
        initView();
        initData();
        initOnClick();
    }

    public void initView() {
        tv_user_name = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_reset_pass_user_name"));
        btn_back = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_back"));

        btn_send = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_reset_pass_send"));
        etx_old_pass = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_reset_pass_new_pass_two"));
    }

    public void initData() {
        // Expects UserManager to already hold the logged-in user.
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
    }

    public void initOnClick() {
        btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in order: empty fields, a 6-20 length limit for the old and new
                // passwords, old equal to new, and a mismatched confirmation. Only the first
                // failing check shows a toast; for example, old "abc123" with new "abc123" shows
                // the same-password message.
                if (TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6 || etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20) {
                    Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText())) {
                    Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText())) {
                    Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (etx_old_pass.getText().length() >= 6 && etx_new_pass.getText().length() >= 6) {
                    // validateInput adds whitespace and character-set checks that the length
                    // checks do not cover.
                    boolean isInputValid = validateInput();
                    if (isInputValid) {
                        //修改密码接口
                        unionChangePassword(etx_old_pass.getText().toString(), etx_new_pass.getText().toString());
                    }
                }
            }
        });

        btn_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ResetPassActivity.this.finish();
            }
        });
    }

    /**
     * 联运修改密码
     *
     * @param currentPassword
     * @param newPassword
     */
    @JavascriptInterface
    public void unionChangePassword(String currentPassword,
                                    final String newPassword) {

        // Converts both passwords, sends them with the real user name, and handles the server
        // result asynchronously in the callback.
        Log.i("unionChangePassword");

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);

        // Both values go through Utils.generatePassword, so the server never receives the typed
        // text.
        currentPassword = Utils.generatePassword(currentPassword);
        final String md5NewPassword = Utils.generatePassword(newPassword);

        UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(),
                currentPassword, md5NewPassword, new ICallback() {

                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        Log.i("unionChangePassword, retCode: " + retCode
                                + ", data: " + data);
                        // Each known code shows the server's "msg" or a default text; unknown
                        // codes are ignored and the screen stays open.
                        switch (retCode) {
                            case Constants.User.NET_WORK_REQUEST_FAIL:
                                // 网络错误
                                Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                                break;

                            case Constants.User.RESET_PASSWORD_SUCCESS:
                                //修改密码成功
                                Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();

                                //保存密码
                                UserInfo newInfo = UserManager.getInstance().getUserInfo();
                                // The converted value is kept in UserInfo, while storeUserInfo
                                // also receives the typed new password.
                                newInfo.setPassword(md5NewPassword);
                                UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), newInfo, newPassword);

                                // 结束自己
                                Intent i = new Intent();
                                // The caller gets the typed new password under "new", with
                                // RESET_PASSWORD_SUCCESS as the result code.
                                i.putExtra("new", newPassword);
                                ResetPassActivity.this.setResult(Constants.User.RESET_PASSWORD_SUCCESS, i);
                                finish();

                                break;

                            case Constants.User.RESET_PASSWORD_FAIL:
                                //修改密码失败
                                Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                                break;

                            case Constants.INTERNAL_ERROR:
                                //签名错误
                                Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private boolean validateInput() {
        String oldPassword = etx_old_pass.getText().toString();
        String newPassword = etx_new_pass.getText().toString();
        if (oldPassword == null || oldPassword.trim().isEmpty() || newPassword == null || newPassword.trim().isEmpty()) {
            Toast.makeText(mActivity, "密码不能为空~", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Utils.validateUserName(oldPassword)) {
            Toast.makeText(mActivity, "旧密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.validatePassword(newPassword)) {
            Toast.makeText(mActivity, "新密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
