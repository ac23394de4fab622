/*
 * Robolectric tests of the demo's pay flow: the order is placed with the game server, its reply
 * becomes the parameters of the pay page, and the page or the native cashier reports success,
 * failure or cancel back to the game. Refusals are driven by changing the user id or pointing URLs
 * at stub routes that answer differently.
 */
package com.brivovex.sdk;

import static com.brivovex.sdk.LoginTest.demoLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Pay. */
@RunWith(FreshAppRunner.class)
public class PayTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Returns the parameters of the first registFunReportFunction message sent to the page, or
     * null if none was sent.
     */
    private JSONObject pageOrder() throws Exception {
        for (String[] message : host.pageMessages) {
            if (message[0].equals("registFunReportFunction")) {
                return new JSONObject(message[1]);
            }
        }
        return null;
    }

    @Test
    public void orderGoesToTheGameServerThenThePageWhichLeftUnpaidCancels() throws Exception {
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        Map<String, String> order = Host.server.last("/pay/pay");
        assertEquals("10001", order.get("user_id"));
        assertEquals("product_id_test", order.get("product_id"));
        assertTrue(host.screen().contains("[page " + COMMON_URL.URL_PAY + "]"));
        JSONObject params = pageOrder();
        // The page parameters combine the stub's notify URL for the order with the demo's app id
        // 1200, uid 10001, channel demo and SDK version.
        assertTrue(params.getString("notify_url").startsWith(Host.server.base() + "/pay/demoNotify?order_sn="));
        assertEquals("1200", params.getString("jh_app_id"));
        assertEquals("10001", params.getString("uid"));
        assertEquals("demo", params.getString("jh_channel"));
        assertEquals("3.7.0", params.getString("sdk_version"));
        assertEquals("product_id_test", params.getString("product_id"));
        // Leaving the page unpaid with back reports a cancel.
        host.back();
        assertTrue(demoLogged("union sdk pay cancel"));
    }

    @Test
    public void payBeforeUserInfoIsRefusedAndSendsNothing() {
        host.start();
        host.waitMs(2000);
        // Without startLoggedIn there is no user info; back first closes the login page so the pay
        // button can be tapped.
        host.back();
        host.tap("支付");
        assertEquals("未初始化用户信息", ShadowToast.getTextOfLatestToast());
        assertNull(Host.server.last("/pay/pay"));
    }

    @Test
    public void refusedOrderShowsTheServersMessage() {
        host.startLoggedIn("alice_01", "secret1");
        // An id unknown to the stub makes the order request fail with the server's message.
        UserInfo.userId = "99999";
        host.tap("支付");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof WebActivityContainer);
    }

    @Test
    public void replyWithoutNotifyUrlOpensNoPage() {
        host.startLoggedIn("alice_01", "secret1");
        // This route answers without notify_url, so reading it throws and the org.json message
        // becomes the toast.
        JConstants.URL.PAY_URL = Host.server.base() + "/oauth/buglyId";
        host.tap("支付");
        assertEquals("No value for notify_url", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof WebActivityContainer);
    }

    @Test
    public void pageReportingSuccessGivesTheGame989() {
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        host.page("registFunSuccessReportFunction", "{\"product\":\"月卡\",\"product_id\":\"p1\",\"total_fee\":100}");
        assertTrue(demoLogged("union sdk pay success"));
    }

    @Test
    public void payPageChecksItsOrderWhenThePlayerComesBack() {
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        // After 1.1 s the page is told to close its order frame and check the order state.
        host.waitMs(1100);
        assertTrue(host.seen.contains("page <- closeOrderFrame 1"));
        assertTrue(host.seen.contains("page <- checkOrderState 1"));
    }

    @Test
    public void debugChooserWebChoiceOpensThePayPage() {
        // jh_debug makes pay show a chooser between the web page and the native cashier.
        host.setMeta("jh_debug", true);
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        host.tap("WEB版");
        assertTrue(host.screen().contains("[page " + COMMON_URL.URL_PAY + "]"));
    }

    @Test
    public void debugChooserActivityChoiceOpensTheNativeCashierWhichBillingLeavesUnpaid() {
        host.setMeta("jh_debug", true);
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        host.tap("Activity版");
        assertTrue(host.top() instanceof ActivityContainer);
        assertTrue(host.screen().contains("支付宝"));
        // Choosing 支付宝 posts the ALIPAY type and uid to /api/request/; the stub reports the order
        // unpaid, which the game sees as a pay failure.
        host.tap("支付宝");
        Map<String, String> request = Host.server.last("/api/request/");
        assertEquals(String.valueOf(Constants.Pay.Type.ALIPAY), request.get("type"));
        assertEquals("10001", request.get("uid"));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(demoLogged("union sdk pay fail"));
    }

    @Test
    public void backOnTheNativeCashierCancels() {
        host.setMeta("jh_debug", true);
        host.startLoggedIn("alice_01", "secret1");
        host.tap("支付");
        host.tap("Activity版");
        // Back on the native cashier reports a cancel to the game.
        host.back();
        assertTrue(demoLogged("union sdk pay cancel"));
    }
}
