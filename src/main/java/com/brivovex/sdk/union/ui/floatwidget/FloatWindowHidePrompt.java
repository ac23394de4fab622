/*
 * Builds a fixed 200 by 60 dp rounded text box shown as the hide zone while the floating button is
 * dragged. FloatWindowSmallView reads getViewX, getViewY, getViewWidth and getViewHeight to
 * hit-test the finger, and calls updateView on each move to switch the text and colour between the
 * normal and over states.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 拖动悬浮按钮时屏幕底部显示的隐藏区域
 */
public class FloatWindowHidePrompt extends LinearLayout {

    private static final String TEXT_NORMAL = "拖到此处隐藏";
    private static final String TEXT_OVER = "松手即可隐藏";
    private static final int COLOR_NORMAL = 0x99000000;
    private static final int COLOR_OVER = 0xCCE53935;

    private TextView tv_prompt;
    private GradientDrawable background;
    /**
     * 提示区域的大小 (固定), 未布局前也可用于判断
     */
    private int viewWidth;
    private int viewHeight;

    public FloatWindowHidePrompt(Context context) {
        super(context);
        viewWidth = UIManager.dip2px(context, 200);
        viewHeight = UIManager.dip2px(context, 60);
        setGravity(Gravity.CENTER);
        background = new GradientDrawable();
        background.setColor(COLOR_NORMAL);
        background.setCornerRadius(UIManager.dip2px(context, 10));

        tv_prompt = new TextView(context);
        tv_prompt.setText(TEXT_NORMAL);
        tv_prompt.setTextColor(Color.WHITE);
        tv_prompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_prompt.setGravity(Gravity.CENTER);
        tv_prompt.setBackground(background);
        addView(tv_prompt, new LinearLayout.LayoutParams(viewWidth, viewHeight));
    }

    /**
     * 左边缘在屏幕上的横坐标: 提示区域显示在屏幕底部正中
     */
    public float getViewX() {
        // For example, a 1080 px screen and a 600 px box give 240.
        return (ScreenUtils.getScreenWidth(getContext()) - viewWidth) / 2f;
    }

    /**
     * 上边缘在屏幕上的纵坐标: 提示区域显示在屏幕底部正中
     */
    public float getViewY() {
        // Assumes the box sits flush with the screen bottom; a 1920 px screen height and a 180 px
        // box give 1740.
        return ScreenUtils.getScreenHeight(getContext()) - viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * @param over 悬浮按钮是否在隐藏区域内
     */
    public void updateView(boolean over) {
        // This drawable is the text view's background, so changing its colour recolours the box
        // without setting a new background.
        background.setColor(over ? COLOR_OVER : COLOR_NORMAL);
        tv_prompt.setText(over ? TEXT_OVER : TEXT_NORMAL);
    }
}
