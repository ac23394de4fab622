/*
 * Click listener that forwards a click to onNoDoubleClick only when at least 1000 ms of uptime
 * have passed since the last forwarded click.
 */
package com.brivovex.sdk.union.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: 间隔内的再次点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    // 初值保证第一次点击总能通过
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // With clicks at 5000 and 5600 ms, the second is dropped and lastClickTime stays 5000.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
