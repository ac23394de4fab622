// Stand-in for the YSDK wake-up result (the app opened from QQ or WeChat).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
