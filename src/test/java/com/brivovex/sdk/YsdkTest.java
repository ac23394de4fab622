package com.brivovex.sdk;

import static com.brivovex.sdk.LoginTest.demoLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.host.StubServer;
import com.brivovex.sdk.union.common.YYBCallback;
import com.brivovex.sdk.union.iapi.IYsdkApi;
import com.brivovex.sdk.union.model.thirdsdk.YybSdk;
import com.tencent.tmgp.lwtxzxxz.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The YSDK channel (third-party status 2). */
@RunWith(FreshAppRunner.class)
public class YsdkTest {
    private final Host host = new Host();
    private final List<String> ysdk = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    @After
    public void tearDown() {
        host.close();
    }

    private void startYsdk() {
        Host.register("alice_01", "secret1");
        host.setMeta("jh_third_sdk", 2);
        host.start();
        host.waitMs(2000);
    }

    private String[] lastPageMessage(String name) {
        String[] found = null;
        for (String[] message : host.pageMessages) {
            if (message[0].equals(name)) {
                found = message;
            }
        }
        return found;
    }

    @Test
    public void loginPageSignsInThroughYsdkAndGetsTheBoundAccount() throws Exception {
        startYsdk();
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(item -> item.msg.startsWith("onCreate")));
        host.page("yybLogin", "2");
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(ePlatform.WX, ePlatform.getEnum(record.platform));
        String[] logins = lastPageMessage("thirdPartyLogins");
        assertEquals("{\"user_name\":\"" + record.open_id + "\",\"pass\":\"" + StubServer.pwd(record.open_id) + "\"}", logins[1]);
        host.pageLogin("alice_01", "secret1");
        assertTrue(demoLogged("login success"));
        assertNull(host.floatButton());
        host.top().finish();
        host.pump();
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(item -> item.msg.startsWith("onDestroy")));
    }

    @Test
    public void lastYsdkLoginIsHandedToTheLoginPageWhenItFirstOpens() {
        YSDKApi.login(ePlatform.QQ);
        startYsdk();
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertTrue(lastPageMessage("thirdPartyLogins")[1].contains(record.open_id));
    }

    @Test
    public void callbackFlagsLeadToLoginLogoutOrAChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YYBCallback callback = new YYBCallback(activity, new IYsdkApi() {
            public void letUserLogin() {
                ysdk.add("login");
            }

            public void letUserLogout() {
                ysdk.add("logout");
            }

            public void showDiffLogin() {
                ysdk.add("diff");
            }

            public void sendResult(int status) {
                ysdk.add("result " + status);
            }
        });
        for (int flag : new int[]{0, 1004, 9999}) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag;
            callback.OnLoginNotify(ret);
        }
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        for (int flag : new int[]{3303, 3302, 3301, 1}) {
            WakeupRet ret = new WakeupRet();
            ret.flag = flag;
            callback.OnWakeupNotify(ret);
        }
        for (int[] pay : new int[][]{{0, 0, 0}, {0, 0, 1}, {0, 0, 2}, {0, 0, -1}, {0, 0, 7}, {1, 4001, 0}, {1, 3100, 0}}) {
            PayRet ret = new PayRet();
            ret.ret = pay[0];
            ret.flag = pay[1];
            ret.payState = pay[2];
            callback.OnPayNotify(ret);
        }
        assertEquals(List.of("login", "logout", "logout", "diff", "logout", "logout",
                "result 0", "result 1", "result 2", "result -1", "logout"), ysdk);
        assertEquals("登录态过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderCheckFindsReissuedOrdersOnlyWithABalance() {
        startYsdk();
        Host.server.settings.put("ysdk_suc_order", "A1,A2");
        Host.server.settings.put("ysdk_balance", "0");
        YybSdk.checkOrder(host.app(), (code, data) -> codes.add(code), "A2");
        host.pump();
        Host.server.settings.put("ysdk_balance", "5");
        YybSdk.checkOrder(host.app(), (code, data) -> codes.add(code), "A2");
        host.pump();
        YybSdk.checkOrder(host.app(), (code, data) -> codes.add(code), "B7");
        host.pump();
        assertEquals(List.of(924, 233, 924), codes);
        Map<String, String> sent = Host.server.last("/ysdk/checkOrder");
        assertEquals("1106112233", sent.get("appid"));
        assertEquals("1", sent.get("is_sandbox"));
    }

    @Test
    public void payPageRechargesThroughYsdkWhichLeavesItUnpaid() {
        startYsdk();
        host.pageLogin("alice_01", "secret1");
        YSDKApi.login(ePlatform.QQ);
        host.tap("支付");
        host.page("registInnerPurchaseFunction", "{\"order_sn\":\"B7\",\"total_fee\":600,\"exchange_rate\":10}");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        PayRet paid = new PayRet();
        paid.payState = 0;
        ((PayListener) ReflectionHelpers.getStaticField(YSDKApi.class, "userListener")).OnPayNotify(paid);
        host.pump();
        Map<String, String> status = Host.server.last("/ysdk/orderStatus");
        assertEquals("60", status.get("amt"));
        assertEquals("600", status.get("money"));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reissuedOrderClosesThePayPageAsPaid() {
        Host.server.settings.put("ysdk_suc_order", "A1");
        Host.server.settings.put("ysdk_balance", "5");
        startYsdk();
        host.pageLogin("alice_01", "secret1");
        host.tap("支付");
        host.page("registInnerPurchaseFunction", "{\"order_sn\":\"A1\",\"total_fee\":600,\"exchange_rate\":10}");
        assertTrue(demoLogged("union sdk pay success"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void weChatEntryOpensAsYsdksEntry() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
