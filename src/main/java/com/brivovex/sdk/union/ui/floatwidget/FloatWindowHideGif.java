/*
 * Shows a borderless dialog with a rounded translucent tip explaining how to bring back the hidden
 * floating button, and closes it after 3000 ms. isStart is true from just before show until the
 * dialog is dismissed, by timeout or otherwise, and FloatWindowSmallView's shake handler ignores
 * shakes while it is set.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 悬浮按钮隐藏后的提示: 如何重新显示
 */
public class FloatWindowHideGif {

    /**
     * 提示显示的时长 (ms)
     */
    private static final long SHOW_TIME = 3000;

    /**
     * 提示显示期间为 true, 此时摇一摇不切换悬浮按钮
     */
    public static boolean isStart = false;

    private Activity mActivity;

    public FloatWindowHideGif(Activity activity) {
        mActivity = activity;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(UIManager.dip2px(mActivity, 10));
        int padding = UIManager.dip2px(mActivity, 20);

        TextView tv_tip = new TextView(mActivity);
        tv_tip.setText("悬浮窗已隐藏\n摇一摇手机即可重新显示悬浮窗");
        tv_tip.setTextColor(Color.WHITE);
        tv_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_tip.setGravity(Gravity.CENTER);
        tv_tip.setPadding(padding, padding, padding, padding);
        tv_tip.setBackground(background);

        dialog.setContentView(tv_tip);
        // A transparent window background leaves only the rounded tip drawable visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isStart = false;
            }
        });
        // Set before show, so a shake arriving while the dialog is appearing is already ignored.
        isStart = true;
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the dismiss when the dialog was already closed another way, for
                // example by the back key.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
