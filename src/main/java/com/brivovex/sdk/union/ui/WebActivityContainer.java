/*
 * Hosts web pages in one activity. invokeAction stores a callback per page type in the inherited
 * callbacks map, picks a url, and starts this activity with the type and url as extras; initView
 * then adds a WebLoginFragment carrying both. The static current field points at the most recently
 * created or resumed instance, and getLoginCallback, getIimageChosser and SignUpPromptFragment
 * rely on it. A page's file input goes out through chooseFile and comes back through
 * onActivityResult.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.brivovex.sdk.union.iapi.ICallback;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;

/**
 * 网页容器: 33 登录, 37 支付, 65 用户中心, 69 礼包, 70 公告, 71 新游戏
 */
public class WebActivityContainer extends ActivityContainer {
    private static final int FILE_CHOOSER = 1;
    static WebActivityContainer current;
    private ValueCallback<Uri[]> fileCallback;

    public static void invokeAction(Activity activity, int type, Bundle bundle, ICallback callback) {
        callbacks.put(type, callback);
        // A non-null bundle's url wins; without a bundle the type picks one, so type 70 or any
        // unlisted type yields a null url.
        String url = bundle != null ? bundle.getString(WebLoginFragment.PARAM_URL) : getPageUrl(type);
        activity.startActivity(new Intent(activity, WebActivityContainer.class)
                .putExtra(TYPE, type)
                .putExtra(WebLoginFragment.PARAM_URL, url));
    }

    private static String getPageUrl(int type) {
        switch (type) {
            case 33:
                return COMMON_URL.URL_LOGIN;
            case 37:
                return COMMON_URL.URL_PAY;
            case 65:
                return COMMON_URL.URL_USER_CNTER;
            case 69:
                return COMMON_URL.URL_GIFT;
            case 71:
                return COMMON_URL.URL_NEWGAME;
            default:
                return null;
        }
    }

    /**
     * 当前打开的页面的回调
     */
    public static ICallback getLoginCallback() {
        // current is null until a container has run initView or onResume, so calling this earlier
        // throws.
        return callbacks.get(current.type);
    }

    /**
     * 为页面的文件选择打开系统选择器
     */
    public static WebActivityContainer getIimageChosser() {
        return current;
    }

    @Override
    protected void initView() {
        current = this;
        // Skips adding when a fragment already fills the content view, such as after the activity
        // is recreated, so the page is not stacked twice.
        if (getFragmentManager().findFragmentById(android.R.id.content) == null) {
            Bundle args = new Bundle();
            args.putInt(WebLoginFragment.TYPE, type);
            args.putString(WebLoginFragment.PARAM_URL, getIntent().getStringExtra(WebLoginFragment.PARAM_URL));
            WebLoginFragment fragment = new WebLoginFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public void chooseFile(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        fileCallback = callback;
        // The ValueCallback is held until the picker returns; onActivityResult delivers the parsed
        // uris once and then drops it.
        startActivityForResult(params.createIntent(), FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        WebLoginFragment.onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebLoginFragment.onGamePause();
    }

    /**
     * 页面关闭后可再次打开登录界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setLoginUIStatus(false);
    }
}
