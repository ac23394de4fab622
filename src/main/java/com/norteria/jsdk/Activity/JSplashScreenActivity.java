package com.norteria.jsdk.Activity;

import com.brivovex.sdk.union.ui.SplashScreenActivity;

/**
 * 游戏侧的闪屏, 与联运 SDK 的闪屏相同
 */
public class JSplashScreenActivity extends SplashScreenActivity {
}
