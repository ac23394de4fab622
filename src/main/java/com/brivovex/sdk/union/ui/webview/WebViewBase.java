/*
 * A WebView built on JsWebviewBase that reports loading through an optional IPageLoader, hands
 * file picking to a WebActivityContainer, and can clip its drawing to a rounded rectangle.
 * initClient must be called to install the chrome and view clients; until then no progress, finish
 * or file chooser callbacks are forwarded. The pageLoader field is read at callback time, so
 * setPageLoader works before or after initClient.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

/**
 * SDK 页面的 WebView: 圆角, 加载进度, 文件选择, 非网页链接交给系统打开
 */
public class WebViewBase extends JsWebviewBase {
    private IPageLoader pageLoader;
    private int radiusWidth;
    private int radiusHeight;
    private int radius;

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initClient(final WebActivityContainer chooser, final Activity activity) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageLoader != null) {
                    pageLoader.onProgressChanged(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                chooser.chooseFile(filePathCallback, fileChooserParams);
                // Returning true tells WebView the callback now belongs to the chooser, which must
                // deliver a result through it.
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with http, https included, stays in the WebView; other schemes
                // go to the system as an ACTION_VIEW intent, and a failed launch is only logged
                // while the URL still counts as handled.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoader != null) {
                    pageLoader.onPageFinished();
                }
            }
        });
    }

    /**
     * 圆角; 宽高为 0 时用视图的宽高
     */
    public void setRadius(int width, int height, int radius) {
        this.radiusWidth = width;
        this.radiusHeight = height;
        this.radius = radius;
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of 0, the default, skips clipping.
        if (radius > 0) {
            // Example: setRadius(0, 0, 20) on a 600×400 view clips to 600×400 with 20 px corners;
            // the rectangle is offset by the scroll position so it stays over the visible area.
            int width = radiusWidth > 0 ? radiusWidth : getWidth();
            int height = radiusHeight > 0 ? radiusHeight : getHeight();
            Path path = new Path();
            path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + width, getScrollY() + height),
                    radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }
}
