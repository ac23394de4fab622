/*
 * Builds a rounded dark horizontal bar of four text items that serves as the floating button's
 * popup menu: three open web container pages, and the fourth closes the menu and starts
 * ResetPassActivity. Each new instance becomes the static floatButtonView, so updateUI,
 * getViewWidth and getViewX act on the latest one and throw if none has been built. The
 * constructor also passes the enabled flag, which is true here, into FloatWindowSmallView's
 * isClick. FloatWindowSmallView supplies the icon width, then calls updateUI, getViewWidth and
 * getViewX when it shows the menu.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatbutton.ResetPassActivity;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 悬浮按钮的菜单: 用户中心, 礼包, 新游戏, 账号. 菜单显示在按钮的右侧或左侧,
 * 按钮所在一侧留出按钮宽度的内边距.
 */
public class FloatButtonView extends LinearLayout {

    /**
     * 菜单是否可用; 可用时点击悬浮按钮才会打开菜单
     */
    private static boolean isFloatWidgetEnable = true;

    /**
     * 悬浮按钮图标的宽度
     */
    private static int float_widget_width;

    /**
     * 当前的菜单, 供静态方法使用
     */
    private static FloatButtonView floatButtonView;

    private Context mContext;

    public FloatButtonView(Context context) {
        super(context);
        mContext = context;
        floatButtonView = this;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC222222);
        background.setCornerRadius(UIManager.dip2px(context, 24));
        setBackground(background);

        // Each item uses NoDoubleClickListener, so a second tap on the same item within 1000 ms is
        // ignored.
        addItem("用户中心", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openWeb(65);
            }
        });
        addItem("礼包", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openWeb(69);
            }
        });
        addItem("新游戏", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openWeb(71);
            }
        });
        addItem("账号", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                FloatWindowSmallView.onClosePopupWindow();
                mContext.startActivity(new Intent(mContext, ResetPassActivity.class));
            }
        });
        // 点击悬浮按钮能否打开菜单由此决定
        FloatWindowSmallView.setMenuClickable(isFloatWidgetEnable);
    }

    /**
     * Each item gets 10 dp padding on all sides and is appended in call order, so items read left
     * to right as added.
     */
    private void addItem(String text, OnClickListener listener) {
        int padding = UIManager.dip2px(mContext, 10);
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 关闭菜单, 在网页容器中打开对应页面 (65 用户中心, 69 礼包, 71 新游戏)
     */
    private void openWeb(int type) {
        FloatWindowSmallView.onClosePopupWindow();
        // mContext must be an Activity for this cast; the null bundle makes the container look the
        // url up by type.
        WebActivityContainer.invokeAction((Activity) mContext, type, null, null);
    }

    public static void setFloat_widget_width(int width) {
        float_widget_width = width;
    }

    public static boolean getIsFloatWidgetEnable() {
        return isFloatWidgetEnable;
    }

    /**
     * @param orientation 1 菜单在按钮右侧, 2 菜单在按钮左侧
     */
    public static void updateUI(int orientation) {
        int space = UIManager.dip2px(floatButtonView.mContext, 6);
        if (orientation == 1) {
            // Orientation 1 adds the icon width to the left padding so the items start past the
            // icon, and any other value adds it on the right; with a 120 px icon and space of 18
            // px, that is 138 left and 18 right.
            floatButtonView.setPadding(float_widget_width + space, 0, space, 0);
        } else {
            floatButtonView.setPadding(space, 0, float_widget_width + space, 0);
        }
        floatButtonView.setMinimumHeight(float_widget_width);
        // Measuring with UNSPECIFIED gives the bar's natural size before it is shown, which
        // getViewWidth reads back as the measured width.
        floatButtonView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    /**
     * 菜单的宽度 (含按钮一侧的内边距), 在 updateUI 之后有效
     */
    public static int getViewWidth() {
        return floatButtonView.getMeasuredWidth();
    }

    /**
     * 菜单显示后, 从按钮所在一侧沿 x 方向展开
     *
     * @param orientation 1 菜单在按钮右侧, 2 菜单在按钮左侧
     */
    public static void getViewX(int orientation) {
        // The slide distance leaves out the icon part: a 400 px bar and a 120 px icon give 280, so
        // with orientation 1 the bar moves from -280 to 0 over 200 ms, and from +280 otherwise.
        int width = getViewWidth() - float_widget_width;
        TranslateAnimation animation = new TranslateAnimation(orientation == 1 ? -width : width, 0, 0, 0);
        animation.setDuration(200);
        floatButtonView.startAnimation(animation);
    }
}
