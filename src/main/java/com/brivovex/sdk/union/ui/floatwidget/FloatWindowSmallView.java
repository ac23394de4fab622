/*
 * Shows a draggable floating button as its own window through WindowManager, with one instance at
 * a time kept in static fields so the static lifecycle and shake hooks can reach it. Touch events
 * move the window, and a tap toggles a PopupWindow menu. Dropping the button onto a prompt shown
 * at the bottom of the screen hides it. After each interaction a 500 ms Handler timer counts up.
 * When it reaches 2000 ms, stopFloat slides the window 30 px every 10 ms to the nearest side, and
 * startAnimation then swaps in an edge logo and narrows the icon. initFloatSetting undoes that on
 * the next touch.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.FloatWindowPermissonUtils;
import com.brivovex.sdk.union.util.RomUtils;

import java.lang.reflect.Method;

/**
 * Must only run on a thread with a Looper, since several methods build a plain Handler; the timer
 * itself always posts to the main looper.
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    private int float_widget_width;

    /**
     * 记录小悬浮窗的高度
     */
    private int float_widget_height;

    /**
     * 定时器计数器
     */
    private int time = 0;

    /**
     * 定时器所用的Handler, 重置时移除尚未执行的计时
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper());

    /**
     * 记录小悬浮窗的布局
     */
    private static View view;

    /**
     * 记录小悬浮窗的布局样式
     */
    private LinearLayout.LayoutParams linearParams;

    /**
     * 定义判断定时器的启动和关闭
     */
    private static Boolean is_start_time = true;

    /**
     * Gates whether a tap may open or close the menu popup; toggleMenuWindow sets it back to true
     * 300 ms after each toggle, and setMenuClickable writes it directly.
     */
    private static boolean isClick = false;
    /**
     * True while the menu popup is not showing; toggleMenuWindow only opens the popup when this is
     * true and clears it once shown.
     */
    private static boolean ishide = true;
    /**
     * Set once the current gesture has moved 20 px or more from the press point on either axis;
     * ACTION_UP reads it to tell a tap from a drag, then resets it.
     */
    private static boolean isMobileFloat = false;
    private static boolean isPause = false;
    /**
     * True while the finger is outside the hide zone; flipping it on each crossing makes the
     * vibration fire once per entry or exit, and hidePromptWindow hides the button when a drag
     * ends with it false.
     */
    private static boolean isPrompt = true;
    /**
     * Set by updateViewPosition when the window has been dragged past either screen side and its
     * content scrolled; a drag ending in that state starts the tuck timer at 2000 ms so it tucks
     * on the next tick.
     */
    private static boolean isScroll = false;

    /**
     * 是否可以拖动悬浮菜单
     */
    private boolean is_float_mobile = true;

    /**
     * 点击回调
     */
    private OnClickListener listener;

    /**
     * 上下文对象
     */
    private static Context mContext;
    /**
     * Stored statically so checkFloatWindowPermission, the shake callback and the popups can reach
     * it without a view reference.
     */
    private static Activity mActivity;

    /**
     * 窗口管理对象
     */
    private static WindowManager windowManager;

    /**
     * 小悬浮窗的布局对象
     */
    private static FloatWindowSmallView smallView;

    /**
     * Cleared by onPause so the null check in onShake ignores shake callbacks that arrive while
     * paused.
     */
    private static ShakeListener shake;

    /**
     * 悬浮菜单弹窗
     */
    private static PopupWindow popupWindow;

    /**
     * Content of the menu popup; its static FloatButtonView helpers report the popup width used to
     * place it beside the icon.
     */
    private FloatButtonView floatWindowBtn;
    private static PopupWindow hideWindow;
    /**
     * Prompt view drawn in hideWindow; onTouchEvent reads its position and size to hit-test the
     * finger against the hide zone.
     */
    private static FloatWindowHidePrompt hidePrompt;

    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams smallWindowParams;

    /**
     * 记录系统状态栏的高度
     */
    private int statusBarHeight;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * 小悬浮窗的图标
     */
    private ImageView float_widget;
    /**
     * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
     */
    private int[] location;
    /**
     * Set when stopFloat reaches a side; it ends the 10 ms stopFloat loop and is cleared 800 ms
     * later by startAnimation.
     */
    private boolean animStart = false;

    //传感器管理器
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    private boolean isSensor = true;

    public FloatWindowSmallView(Context context, Activity activity) throws Exception {
        super(context);
        mActivity = activity;
        mContext = context;

        // mContext is assigned above before this check, because checkFloatWindowPermission reads
        // the static context instead of the parameter.
        if (RomUtils.isOppoRom() && !FloatWindowSmallView.checkFloatWindowPermission()) {
            if (RomUtils.isOppoRom()) {
                FloatWindowPermissonUtils.applyOppoPermission(context);
            }
        }
        // On MIUI and Flyme the window is attached through the activity's WindowManager;
        // everywhere else through the application context.
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS()) {
            windowManager = activity.getWindowManager();
        } else {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        floatWindowBtn = new FloatButtonView(context);
        location = new int[2];
        setClipChildren(false);
        // floatInit must come after windowManager and floatWindowBtn are set, because it starts
        // the timer whose tuck path uses both.
        floatInit();
    }

    public static FloatWindowSmallView getInstance() {
        return smallView;
    }


    private void floatInit() {
        // Registers the shake listener and is followed by the vibrator lookup, so both exist
        // before any touch or shake can reach them.
        ShakeCallBack();
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "yw_float_window"), this);
        view = findViewById(UIManager.getID(mActivity, "small_window_layout"));

        float_widget = findViewById(UIManager.getID(mActivity, "float_widget"));

        linearParams = (LinearLayout.LayoutParams) float_widget.getLayoutParams();

        // The icon's full size comes from its XML layout params; startAnimation later narrows the
        // width to a third and initFloatSetting restores this value.
        float_widget_width = linearParams.width;
        float_widget_height = linearParams.height;
        // Shares the icon width with FloatButtonView, which uses it alongside the popup's own
        // width.
        FloatButtonView.setFloat_widget_width(float_widget_width);

        smallWindowParams = new WindowManager.LayoutParams();
        // MIUI and Flyme get TYPE_APPLICATION; other systems get TYPE_PHONE.
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS()) {
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        smallWindowParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the button reach the app below, and NOT_FOCUSABLE
        // keeps key input and focus with the app.
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y absolute pixel offsets from the screen's top-left corner,
        // which every position calculation in this class assumes.
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        smallWindowParams.width = view.getLayoutParams().width;
        smallWindowParams.height = view.getLayoutParams().height;
        smallWindowParams.x = 0;
        // Starts on the left side at half the screen height; yInScreen is seeded to match so a
        // stopFloat call before any drag keeps the same height.
        smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) / 2;
        is_start_time = true;
        yInScreen = smallWindowParams.y;
        // The timer starts from zero, so a window shown without being touched tucks to its side
        // after 2000 ms.
        startTime();
    }

    /**
     * On API 23 and above the platform overlay check decides. On API 19 to 22 checkOps decides.
     * Older releases always report permission granted.
     */
    public static boolean checkFloatWindowPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOps();
        } else {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean checkOps() {
        try {
            Object object = mContext.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] arguments = new Object[3];
            arguments[0] = Integer.valueOf(24);
            arguments[1] = Binder.getCallingUid();
            arguments[2] = mContext.getPackageName();
            int mode = ((Integer) method.invoke(object, arguments)).intValue();

            // The check passes when the op mode is MODE_ALLOWED, or, whatever the mode, when
            // RomUtils does not report a domestic special ROM.
            return mode == AppOpsManager.MODE_ALLOWED || !RomUtils.isDomesticSpecialRom();
        } catch (Exception ignore) {
        }
        return false;
    }


    private Vibrator vibrator;

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates include the status bar, but window y is measured from below it, so every
        // y here subtracts that height to match smallWindowParams.y.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch cancels the tuck timer and restores the full-width default icon,
                // undoing a tucked state before the finger moves.
                initFloatSetting();
                // The offset of the finger inside the view is kept so the window moves without
                // jumping under the finger.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - statusBarHeight;
                isPrompt = true;
                break;
            case MotionEvent.ACTION_MOVE:
                initFloatSetting();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;
                float maxX = Math.max(xDownInScreen, xInScreen);
                float minX = Math.min(xDownInScreen, xInScreen);
                float moveX = maxX - minX;
                float maxY = Math.max(yDownInScreen, yInScreen);
                float minY = Math.min(yDownInScreen, yInScreen);
                float moveY = maxY - minY;
                // Movement is measured against the press point, not the last event. For example, a
                // press at (100, 400) and a move to (115, 430) gives dx 15 and dy 30, and dy
                // reaching 20 starts the drag.
                if (!isMobileFloat) {
                    if (moveX >= 20 || moveY >= 20) {
                        isMobileFloat = true;
                        updateViewPosition();
                    }
                } else {
                    updateViewPosition();
                    // The hide prompt is created only on the first move of a drag; later calls
                    // return early.
                    showPromptWindow();
                    if (hidePrompt != null && hidePrompt.isShown()) {
                        float promptX = hidePrompt.getViewX();
                        float promptY = hidePrompt.getViewY();
                        int promptWidth = hidePrompt.getViewWidth();
                        int promptHeight = hidePrompt.getViewHeight();
                        // The hide zone is the prompt's horizontal span widened by half the icon
                        // width on each side, plus everything below the prompt's top minus its
                        // height and another half icon width.
                        if (xInScreen > promptX - float_widget_width / 2 && xInScreen < promptWidth + promptX + float_widget_width / 2 && yInScreen > promptY - promptHeight - float_widget_width / 2) {
                            hidePrompt.updateView(true);
                            if (isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = false;
                            }
                        } else {
                            hidePrompt.updateView(false);
                            if (!isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs first so a release inside the hide zone hides the button before tap or drag
                // handling.
                hidePromptWindow();
                float upMaxX = Math.max(xDownInScreen, xInScreen);
                float upMinX = Math.min(xDownInScreen, xInScreen);
                float upMoveX = upMaxX - upMinX;
                float upMaxY = Math.max(yDownInScreen, yInScreen);
                float upMinY = Math.min(yDownInScreen, yInScreen);
                float upMoveY = upMaxY - upMinY;
                // upMoveX can never be negative, so the decisive test is isMobileFloat: a gesture
                // that never passed the 20 px threshold counts as a tap.
                if (((upMoveX <= 20 && upMoveX >= 0) || upMoveY <= 20) && !isMobileFloat) {
                    if (null != listener) {
                        // While is_float_mobile is false during the tuck animation, taps neither
                        // click nor toggle the menu.
                        if (is_float_mobile) {
                            listener.click();
                            if (isClick) {
                                isClick = false;
                                // A press within 30 px of the right screen side opens the menu 200
                                // ms later, and anywhere else it opens at once.
                                if (xDownInScreen > ScreenUtils.getScreenWidth(mContext) - 30) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toggleMenuWindow();
                                        }
                                    }, 200);
                                } else {
                                    toggleMenuWindow();
                                }
                            }
                            // When the icon is not enabled in FloatButtonView, the timer flag is
                            // re-armed.
                            if (!FloatButtonView.getIsFloatWidgetEnable()) {
                                is_start_time = true;
                            }
                        }
                    }
                } else {
                    is_start_time = true;
                    // Near either side the count starts at 1300, so two ticks take it past 2000
                    // and the button tucks after about 1000 ms instead of 2000 ms.
                    if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                        time = 1300;
                    }
                    if (isScroll) {
                        // Undoes the edge scroll from updateViewPosition, and the count of 2000
                        // makes the next startTime tuck at once.
                        view.setScrollX(0);
                        time = 2000;
                    }
                    // Restarts the tuck timer after a drag so the button slides to a side once the
                    // delay expires.
                    startTime();
                }
                isMobileFloat = false;
                break;
            default:
                break;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void updateViewPosition() {
        if (is_float_mobile) {
            // Subtracting the in-view offset keeps the same point of the icon under the finger for
            // the whole drag.
            smallWindowParams.x = (int) (xInScreen - xInView);
            smallWindowParams.y = (int) (yInScreen - yInView);
            windowManager.updateViewLayout(this, smallWindowParams);
            // Any open menu is closed because it is positioned relative to the old location.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Past the left side, m equals x, so content scrolls by -x: at x = -10 the scroll is
            // 10 and the icon shifts by the overshoot.
            if (smallWindowParams.x <= 0) {
                isScroll = true;
                int m = float_widget_width - (float_widget_width - smallWindowParams.x);
                view.setScrollX(-m);
            } else if (smallWindowParams.x >= (ScreenUtils.getScreenWidth(mContext) - float_widget_width)) {
                isScroll = true;
                // Past the right limit, m is screenWidth minus icon width minus x, which is zero
                // or negative. With a 1080 px screen, a 120 px icon and x = 1000, the scroll is
                // -40.
                int m = float_widget_width - (float_widget_width - (ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
                view.setScrollX(m);
            } else {
                isScroll = false;
                view.setScrollX(0);
            }
        }
    }

    /**
     * Runs on a 10 ms self-posting loop, moving 30 px per step toward the nearer side until it
     * clamps. From x = 95 it steps 65, 35, 5 and then -25, which clamps to 0 on the fourth step.
     */
    private void stopFloat() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The finger's last y minus the in-view offset is the y the drag left, so the slide keeps
        // the current height.
        smallWindowParams.y = (int) (yInScreen - yInView);

        if (smallWindowParams.x <= screenWidth / 2) {
            smallWindowParams.x = smallWindowParams.x - 30;
            if (smallWindowParams.x < 1) {
                smallWindowParams.x = 0;
                // Clamping at a side sets animStart, so no further step is posted and
                // startAnimation takes over.
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(this, smallWindowParams);
        } else if (smallWindowParams.x > screenWidth / 2) {
            smallWindowParams.x = smallWindowParams.x + 30;
            if (smallWindowParams.x > screenWidth - 1) {
                // On the right the window is clamped to x equal to the full screen width, which
                // startAnimation and its delayed swap test for exactly.
                smallWindowParams.x = screenWidth;
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(this, smallWindowParams);
        }
        if (!animStart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopFloat();
                }
            }, 10);
        }
    }

    @SuppressLint("NewApi")
    public void initFloatSetting() {
        // Removing the pending tick and clearing is_start_time end any running timer chain, so a
        // restart never runs beside an old tick. Resetting time ensures the next chain counts a
        // full 2000 ms.
        timeHandler.removeCallbacksAndMessages(null);
        is_start_time = false;
        time = 0;
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_title_floatwindow"));
        float_widget.setImageDrawable(drawable);
        linearParams.width = float_widget_width;
        float_widget.setLayoutParams(linearParams);
        float_widget.setAlpha(1);
    }

    /**
     * Each tick adds 500 ms and reposts itself on the main looper while is_start_time holds.
     * Starting from 0, the fifth call, 2000 ms later, sees time at 2000 and tucks if dragging is
     * allowed. Clearing is_float_mobile there blocks a second tuck until the animation restores
     * it.
     */
    public void startTime() {
        if (time >= 2000) {
            if (is_start_time && is_float_mobile) {
                is_float_mobile = false;
                stopFloat();
            }
        } else {
            if (is_start_time) {
                time += 500;
                timeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTime();
                    }
                }, 500);
            }
        }
    }

    @SuppressLint("NewApi")
    public void startAnimation() {
        // Slides the icon out by its own width for 300 ms, toward the side the window was clamped
        // to; any other x starts no slide.
        if (animStart) {
            TranslateAnimation animation = null;
            if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                animation = new TranslateAnimation(float_widget.getX(), float_widget.getX() + float_widget_width, float_widget.getY(), float_widget.getY());
            } else if (smallWindowParams.x == 0) {
                animation = new TranslateAnimation(float_widget.getX(), float_widget.getX() - float_widget_width, float_widget.getY(), float_widget.getY());
            }
            if (animation != null) {
                animation.setDuration(300);
                float_widget.startAnimation(animation);
            }
            // After the 300 ms slide-out, the icon is swapped for the side-specific logo and slid
            // back in over 300 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {


                @SuppressLint("NewApi")
                @Override
                public void run() {
                    Resources resources = mContext.getResources();
                    TranslateAnimation animation = null;
                    if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                        Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_right"));
                        float_widget.setImageDrawable(drawable);
                        float_widget.setPadding(0, UIManager.dip2px(mContext, 5.0f), UIManager.dip2px(mContext, 6.0f), UIManager.dip2px(mContext, 5.0f));


                        animation = new TranslateAnimation(float_widget.getX() + float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                    } else if (smallWindowParams.x == 0) {
                        Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_left"));
                        float_widget.setPadding(0, UIManager.dip2px(mContext, 5.0f), 0, UIManager.dip2px(mContext, 5.0f));
                        float_widget.setImageDrawable(drawable);

                        animation = new TranslateAnimation(float_widget.getX() - float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
                    }
                    if (animation != null) {
                        animation.setDuration(300);
                        float_widget.startAnimation(animation);
                        // Narrows the icon to a third of its width so only a sliver stays visible
                        // at the side; initFloatSetting restores the full width.
                        linearParams.width = float_widget_width / 3;
                        float_widget.setLayoutParams(linearParams);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dragging and the stopFloat loop are re-enabled 500 ms after the
                            // slide-in starts, 800 ms after the tuck began.
                            is_float_mobile = true;
                            animStart = false;
                        }
                    }, 500);
                }
            }, 300);
        }
    }

    @SuppressLint("NewApi")
    public void toggleMenuWindow() {
        // The popup is created lazily and set to null when closed, so each open after a close
        // builds a fresh window around the same floatWindowBtn.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(floatWindowBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        // Windows left of the screen middle open the menu to the right of the icon in layout 1.
        // The others open it to the left in layout 2.
        if (smallWindowParams.x < ScreenUtils.getScreenWidth(mContext) / 2) {
            // A tap while the popup is showing, or while ishide is false, closes it instead, so
            // repeated taps toggle.
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                FloatButtonView.updateUI(1);
                float_widget.getLocationOnScreen(location);
                ScaleAnimation animation01 = new ScaleAnimation(float_widget.getX() + FloatButtonView.getViewWidth(), float_widget.getX(), 0, 0);
                ScaleAnimation animation02 = new ScaleAnimation(float_widget.getX(), float_widget.getX() + FloatButtonView.getViewWidth(), 0, 0);
                floatWindowBtn.startAnimation(animation01);
                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, location[0] + float_widget_width - float_widget_width, location[1]);
                FloatButtonView.getViewX(1);
            } else {
                closePopupWindow();
            }
        } else {
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                FloatButtonView.updateUI(2);
                int viewWidth = FloatButtonView.getViewWidth();
                float_widget.getLocationOnScreen(location);
                // Shifting left by the popup width and back by the icon width aligns the two right
                // edges. With the icon at 960, width 120 and a 400 px popup, the popup starts at
                // 680 and ends at 1080 like the icon.
                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, location[0] - viewWidth + float_widget_width, location[1]);
                FloatButtonView.getViewX(2);
            } else {
                closePopupWindow();
            }
        }
        // isClick is re-armed 300 ms after a toggle, so taps arriving sooner are not toggled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;

            }
        }, 300);

    }

    /**
     * Unlike onClosePopupWindow, this also restarts the tuck timer because the button is still on
     * screen. It assumes popupWindow is not null.
     */
    private void closePopupWindow() {
        popupWindow.dismiss();
        popupWindow = null;
        is_start_time = true;
        ishide = true;
        startTime();
    }

    /**
     * Leaves the timer alone; the shake path that calls it clears is_start_time right after.
     */
    public static void onClosePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            is_start_time = true;
            ishide = true;
        }
    }

    @SuppressLint("NewApi")
    public void showPromptWindow() {

        // hideWindow is kept only during one drag: hidePromptWindow sets it to null on release, so
        // the next drag builds a new prompt.
        if (hideWindow == null) {
            hidePrompt = new FloatWindowHidePrompt(mContext);
            hideWindow = new PopupWindow(hidePrompt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return;
        }
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        hideWindow.setBackgroundDrawable(cd);
        hideWindow.update();
        hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        hideWindow.setTouchable(true);

        // The prompt is anchored to the first child of the activity's content view and centered
        // along the screen bottom.
        View myView = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        hideWindow.showAtLocation(myView, Gravity.CENTER | Gravity.BOTTOM, 0, 0);

    }

    public void hidePromptWindow() {
        if (hideWindow != null && hideWindow.isShowing()) {
            hideWindow.dismiss();
            hideWindow = null;
        }
        // isPrompt false means the drag ended inside the hide zone. The button is then hidden, and
        // the hide animation dialog is shown.
        if (!isPrompt) {
            hideFloatWindow(true);
            FloatWindowHideGif hideGif = new FloatWindowHideGif(mActivity);
            hideGif.showDialog();
        }
    }

    public void setOnClickListener(FloatWindowSmallView.OnClickListener onClickListener) {
        listener = onClickListener;
    }

    public interface OnClickListener {
        void click();
    }

    /**
     * Hides the button, unregisters the shake listener and drops its reference. Any exception,
     * such as a null smallView, is swallowed.
     */
    public static void onPause() {
        try {
            isPause = true;
            smallView.setVisibility(View.GONE);
            smallView.mSensorManager.unregisterListener(shake);
            shake = null;
        } catch (Exception e) {

        }

    }

    /**
     * Shows the button again, re-arms the timer from its current count and registers a new shake
     * listener; exceptions are swallowed.
     */
    public static void onResume() {
        try {
            isPause = false;
            is_start_time = true;
            smallView.setVisibility(View.VISIBLE);
            smallView.startTime();
            smallView.ShakeCallBack();
        } catch (Exception e) {

        }
    }

    /**
     * The menu is dismissed, the shake listener unregistered and the window removed, and smallView
     * is cleared so showFloatWindow can build a new one. Clearing is_start_time stops pending timer
     * ticks.
     */
    public static void onDestroy() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                ishide = true;
            }
            if (smallView != null) {
                is_start_time = false;
                smallView.mSensorManager.unregisterListener(shake);
                windowManager.removeView(smallView);
                smallView = null;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Only the first call builds the view and adds it to the window; later calls do nothing until
     * onDestroy clears smallView.
     */
    public static void showFloatWindow(Activity activity) throws Exception {
        if (smallView == null) {
            smallView = new FloatWindowSmallView(activity, activity);
            smallView.setOnClickListener(new FloatWindowSmallView.OnClickListener() {
                @Override
                public void click() {

                }
            });
            windowManager.addView(smallView, smallWindowParams);
        }
    }

    /**
     * Sets whether the next tap may toggle the menu.
     */
    public static void setMenuClickable(Boolean isFloatWidgetEnable) {
        isClick = isFloatWidgetEnable;
    }


    @SuppressLint("NewApi")
    public void ShakeCallBack() {
        // Replaces the registered accelerometer listener, if any, with a new one at
        // SENSOR_DELAY_GAME each time it runs.
        //实例化加速度传感器
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(shake);
        shake = ShakeListener.newInstance(mContext);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册监听器
        mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);

        //设置摇一摇监听器
        shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // A shake toggles the button's visibility, unless it is paused or
                // FloatWindowHideGif.isStart is set.
                if (smallView != null && shake != null) {
                    if (!FloatWindowHideGif.isStart) {
                        if (smallView.getVisibility() == View.VISIBLE) {
                            // Hiding also closes the menu and stops the timer so a hidden button
                            // never tucks.
                            smallView.setVisibility(View.GONE);
                            onClosePopupWindow();
                            is_start_time = false;
                        } else {
                            smallView.setVisibility(View.VISIBLE);
                            // Showing restores the full icon and restarts the timer, with the
                            // shorter 1000 ms delay when within 250 px of a side.
                            initFloatSetting();
                            is_start_time = true;
                            if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                                time = 1300;
                            }
                            startTime();
                        }
                        vibrator.vibrate(100);
                    }
                }
            }
        });
    }

    public void hideFloatWindow(boolean isHide) {

        if (isHide) {
            smallView.setVisibility(View.GONE);
            // The timer flag is cleared 200 ms after hiding, so ticks before that may still run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_start_time = false;
                }
            }, 200);
        } else {
            smallView.setVisibility(View.VISIBLE);
            is_start_time = true;
            if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
                time = 1300;
            }
            startTime();
        }
    }

    /**
     * Orientation 1 places the window at x itself. Any other value shifts it by the popup width
     * minus the icon width, so with x = 680, a 400 px popup and a 120 px icon the window moves to
     * 960.
     */
    public void updateParams(int x, int orientation) {
        if (orientation == 1) {
            smallWindowParams.x = x;
        } else {
            smallWindowParams.x = FloatButtonView.getViewWidth() + x - float_widget_width;
        }
        windowManager.updateViewLayout(smallView, smallWindowParams);
    }
}
