/*
 * Shows an alert over WebActivityContainer.current with the new account name and password and a
 * single button that only closes it.
 */
package com.brivovex.sdk.union.ui;

import android.app.AlertDialog;

/**
 * 快速注册后在登录页上显示新账号和密码
 */
public class SignUpPromptFragment {

    public static void signUpInfo(String userName, String password) {
        new AlertDialog.Builder(WebActivityContainer.current)
                .setTitle("注册成功")
                .setMessage("账号：" + userName + "\n密码：" + password + "\n请牢记您的账号和密码")
                .setPositiveButton("我知道了", null)
                .show();
    }
}
