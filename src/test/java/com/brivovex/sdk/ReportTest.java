package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.norteria.jsdk.UnionJSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Event reports and Toutiao analytics. */
@RunWith(FreshAppRunner.class)
public class ReportTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    private static List<String> eventTypes() {
        return Host.server.events().stream().map(e -> e.get("type")).collect(Collectors.toList());
    }

    private static List<String> teaAgent() {
        return ShadowLog.getLogsForTag("TeaAgent").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void gameEventsReachTheServerWithTheUserAndRole() {
        host.startLoggedIn("alice_01", "secret1");
        assertEquals(List.of("login_page"), eventTypes());
        host.tap("选服页");
        host.tap("创角页");
        host.tap("创角成功");
        host.tap("进入游戏");
        assertEquals(List.of("login_page", "873", "141", "353", "634"), eventTypes());
        Map<String, String> enter = Host.server.events().get(4);
        assertEquals("10001", enter.get("uid"));
        assertEquals("测试用户名", enter.get("role_name"));
        assertEquals("21", enter.get("server_id"));
        assertEquals("1200", enter.get("jh_app_id"));
    }

    @Test
    public void roleEventsNeedTheEightRoleKeys() {
        host.startLoggedIn("alice_01", "secret1");
        HashMap<String, String> role = new HashMap<>();
        for (String key : new String[]{"role_id", "role_name", "server_id", "server_name", "level", "balance", "guild"}) {
            role.put(key, "1");
        }
        for (int type : new int[]{353, 634, 214}) {
            assertFalse(UnionJSDK.getInstance().logReport(type, role));
            assertEquals("日志参数有误，请检查参数", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        role.put("vip_level", "1");
        assertTrue(UnionJSDK.getInstance().logReport(214, role));
        assertTrue(UnionJSDK.getInstance().logReport(873, new HashMap<>()));
        host.pump();
        assertEquals(List.of("login_page", "873"), eventTypes());
    }

    @Test
    public void toutiaoStartsWhenThePaySwitchesListItAndHearsTheGame() {
        Host.server.settings.put("tt", "1");
        host.start();
        host.waitMs(2000);
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        assertEquals("init appName=brivovex_demo channel=demo aid=164362", teaAgent().get(0));
        host.pageSignup("bob_01", "secret2");
        host.tap("支付");
        host.page("registFunSuccessReportFunction", "{\"product\":\"月卡\",\"product_id\":\"p1\",\"total_fee\":100}");
        List<String> told = teaAgent();
        assertTrue(told.contains("register account true"));
        assertTrue(told.contains("setUserUniqueID 10001"));
        assertTrue(told.contains("login account true"));
        assertTrue(told.stream().anyMatch(line -> line.startsWith("purchase type=月卡 name=月卡 id=p1")));
        assertTrue(told.stream().anyMatch(line -> line.startsWith("onPause")));
        assertTrue(told.stream().anyMatch(line -> line.startsWith("onResume")));
    }

    @Test
    public void withoutThePaySwitchToutiaoHearsNothing() {
        host.start();
        host.waitMs(2000);
        host.pageSignup("bob_01", "secret2");
        host.tap("支付");
        host.page("registFunSuccessReportFunction", "{\"product\":\"月卡\",\"product_id\":\"p1\",\"total_fee\":100}");
        assertFalse(ThirdSdkInfo.TTinfo.isTtUp());
        assertEquals(new ArrayList<String>(), teaAgent());
    }
}
