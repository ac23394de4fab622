/*
 * Adds nothing; all behavior is inherited unchanged from YSDKWXEntryActivity.
 */
package com.tencent.tmgp.lwtxzxxz.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
    public WXEntryActivity() {
    }
}
