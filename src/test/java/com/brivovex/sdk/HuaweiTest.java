/*
 * Robolectric tests for the demo running with jh_third_sdk set to 3: login goes through the Huawei
 * player check and ends with the bound account handed to the page, and payment fetches merchant
 * params, signs the order on the stub server and pays through HMS, which here ends in failure. The
 * refusal tests point one endpoint at a stub route that answers with an error message and check
 * the toast and that later steps do not run.
 */
package com.brivovex.sdk;

import static com.brivovex.sdk.LoginTest.demoLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.host.StubServer;
import com.brivovex.sdk.union.model.thirdsdk.HuaweiSdk;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Huawei channel (third-party status 3). */
@RunWith(FreshAppRunner.class)
public class HuaweiTest {
    /**
     * total_fee 1999 becomes amount=19.99 in the signed string, and order_sn, product and body
     * become requestId, productName and productDesc.
     */
    private static final String ORDER = "{\"total_fee\":1999,\"product\":\"月卡\",\"body\":\"三十天\",\"order_sn\":\"900000001\"}";
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Registers alice_01 and sets jh_third_sdk to 3 before start so the app starts on that
     * channel, then waits 2000 ms.
     */
    private void startHuawei() {
        Host.register("alice_01", "secret1");
        host.setMeta("jh_third_sdk", 3);
        host.start();
        host.waitMs(2000);
    }

    private void openPayPage() {
        host.pageLogin("alice_01", "secret1");
        host.tap("支付");
    }

    @Test
    public void loginPageSignsInThroughHmsAndGetsTheBoundAccount() {
        startHuawei();
        host.page("normalThirdSdkLogin", "");
        // The account name is "huawei" plus the checked playerId, and its password is whatever
        // StubServer.pwd derives for that name.
        String player = Host.server.last("/huawei/checkPlayer").get("playerId");
        assertEquals("100200300", Host.server.last("/huawei/checkPlayer").get("appId"));
        String user = "huawei" + player;
        assertTrue(host.seen.contains("page <- thirdPartyLogins {\"user_name\":\"" + user + "\",\"pass\":\""
                + StubServer.pwd(user) + "\"}"));
    }

    @Test
    public void payPageSignsTheOrderOnTheServerAndPaysThroughHmsWhichLeavesItUnpaid() {
        startHuawei();
        openPayPage();
        host.page("registInnerPurchaseFunction", ORDER);
        assertEquals("100200300", Host.server.last("/huawei/params").get("appId"));
        String signed = Host.server.last("/huawei/sign").get("string");
        // Keys appear in alphabetical order joined with &; extReserved matches the app id 1200
        // seen in the other tests and sdkChannel the channel 3.
        assertEquals("amount=19.99&applicationID=100200300&country=CN&currency=CNY&extReserved=1200"
                + "&merchantId=890086000102004711&merchantName=Brivovex Demo&productDesc=三十天&productName=月卡"
                + "&requestId=900000001&sdkChannel=3&serviceCatalog=X6&url=" + Host.server.base() + "/huawei/notify&urlVer=2",
                signed);
        assertFalse(demoLogged("union sdk pay success"));
        assertTrue(demoLogged("union sdk pay fail"));
    }

    @Test
    public void refusedMerchantParamsFailThePayWithTheServersMessage() {
        // An appid the stub does not know makes the params step fail, so no sign request is made.
        host.setMeta("com.huawei.hms.client.appid", "appid=999");
        startHuawei();
        openPayPage();
        host.page("registInnerPurchaseFunction", ORDER);
        assertEquals("应用不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(demoLogged("union sdk pay fail"));
        assertNull(Host.server.last("/huawei/sign"));
    }

    @Test
    public void refusedSignFailsThePayWithTheServersMessage() {
        startHuawei();
        COMMON_URL.GENRATE_MSG = Host.server.base() + "/ysdk/orderStatus";
        openPayPage();
        host.page("registInnerPurchaseFunction", ORDER);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(demoLogged("union sdk pay fail"));
    }

    @Test
    public void refusedPlayerCheckShowsTheMessageAndNothingElse() {
        startHuawei();
        COMMON_URL.HUAWEI_CHECK = Host.server.base() + "/ysdk/orderStatus";
        host.page("normalThirdSdkLogin", "");
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(host.seen.stream().anyMatch(line -> line.startsWith("page <- thirdPartyLogins")));
        // The login page gets nothing, while a direct login call receives code 1.
        List<Integer> codes = new ArrayList<>();
        HuaweiSdk.getIntance().login((code, data) -> codes.add(code));
        host.pump();
        assertEquals(List.of(1), codes);
    }

    @Test
    public void loginNotAuthorisedByHmsGoesNoFurther() {
        // Without the demo started, HMS never authorises the sign-in, so login neither calls back
        // nor reaches the player check.
        List<Integer> codes = new ArrayList<>();
        HuaweiSdk.getIntance().setIsHuawei(true);
        HuaweiSdk.getIntance().init(host.app());
        HuaweiSdk.getIntance().login((code, data) -> codes.add(code));
        host.pump();
        assertTrue(codes.isEmpty());
        assertNull(Host.server.last("/huawei/checkPlayer"));
    }
}
