/*
 * Activity that fills the screen with a centered text view showing the app label on an orange
 * background, then sets RESULT_OK and finishes after 1500 ms.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 闪屏: 显示片刻后返回结果并关闭
 */
public class SplashScreenActivity extends Activity {
    private static final long SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        splash.setTextColor(Color.WHITE);
        splash.setTextSize(28);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(Color.rgb(240, 120, 20));
        setContentView(splash);
        // The Handler binds to the looper of the thread running onCreate; the result only reaches
        // a caller that started this activity for result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, SPLASH_TIME);
    }
}
