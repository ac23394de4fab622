/*
 * Robolectric tests of the demo's login flow against the stub server: page login and the token
 * exchange that records the user, refusals, cancelling with back, quick sign-up, account switching
 * with different callbacks set, and the quit dialog. Each test registers alice_01 and starts the
 * demo, which opens the login page by itself.
 */
package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.norteria.jsdk.UnionJSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login, token, switch account, quit. */
@RunWith(FreshAppRunner.class)
public class LoginTest {
    private final Host host = new Host();
    private final List<Integer> codes = new ArrayList<>();
    private MainActivity main;

    @Before
    public void startDemo() {
        Host.register("alice_01", "secret1");
        main = host.start();
        host.waitMs(2000);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Static so the pay and Huawei tests can check the same demo log; matches whole messages under
     * the tag only.
     */
    static boolean demoLogged(String message) {
        return ShadowLog.getLogsForTag("ywan DEMO").stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Counts how many times the harness saw the named activity started.
     */
    private long opened(String activity) {
        return host.seen.stream().filter(("start " + activity)::equals).count();
    }

    @Test
    public void loginGivesTheGameItsCodeAndTheTokenRecordsTheUser() {
        assertTrue(host.pageLogin("alice_01", "secret1"));
        assertTrue(demoLogged("login success"));
        assertTrue(host.seen.contains("finish WebActivityContainer"));
        assertFalse(ActivityContainer.isLoginUIShowed());
        // The authorize code has the shape 1_jsdk_7<digits>_jsdk_1200, e.g. 1_jsdk_7123_jsdk_1200;
        // the first registered account gets uid 10001, which lands in UserManager, the static
        // UserInfo, the NorteriaConfig preferences and the saved account table.
        assertTrue(Host.server.last("/oauth/token").get("authorize_code").matches("1_jsdk_7\\d+_jsdk_1200"));
        assertEquals("10001", UserManager.getInstance().getUserInfo().getUid());
        assertEquals("alice_01", UserManager.getInstance().getUserInfo().getRealUserName());
        assertEquals("10001", com.norteria.jsdk.Model.UserInfo.userId);
        assertEquals("10001", main.getSharedPreferences("NorteriaConfig", 0).getString("last_user", null));
        Cursor saved = new DBOpenHelper(main).getReadableDatabase().rawQuery(
                "SELECT user_name FROM " + DBOpenHelper.TABLE_ACCOUNT, null);
        assertTrue(saved.moveToFirst());
        assertEquals("alice_01", saved.getString(0));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingReported() {
        assertFalse(host.pageLogin("alice_01", "wrong_pass"));
        assertFalse(demoLogged("login success"));
        assertTrue(host.top() instanceof WebActivityContainer);
        assertNull(Host.server.last("/oauth/token"));
    }

    @Test
    public void loginAskedAgainWhileItsPageShowsOpensNoSecondPage() {
        host.tap("登录");
        // With the login page already open, the extra invokeAction 355 must not start a second
        // WebActivityContainer.
        UnionJSDK.getInstance().invokeAction(main, 355, null, (code, msg) -> codes.add(code));
        host.pump();
        assertEquals(1, opened("WebActivityContainer"));
    }

    @Test
    public void backOnThePageCancelsAndLoginCanOpenAgain() {
        // Back on the page opened at start cancels; tapping 登录 then opens it again, the second
        // start.
        host.back();
        assertTrue(demoLogged("union sdk login cancel"));
        assertFalse(ActivityContainer.isLoginUIShowed());
        host.tap("登录");
        assertEquals(2, opened("WebActivityContainer"));
    }

    @Test
    public void quickSignUpShowsTheNewAccountThenLogsIn() {
        assertTrue(host.pageSignup("bob_01", "secret2"));
        // bob_01 is the second account, so it gets uid 10002.
        assertTrue(host.seen.contains("dialog 注册成功 | 账号：bob_01 密码：secret2 请牢记您的账号和密码 | 我知道了"));
        assertEquals("10002", UserManager.getInstance().getUserInfo().getUid());
    }

    @Test
    public void unknownAuthorizeCodeIsRefusedWithTheServersMessage() {
        // An authorize code the stub never issued makes the server refuse; its message becomes a
        // toast and no uid is set.
        main.accessUserInfo("1_jsdk_42_jsdk_1200");
        host.pump();
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUserInfo().getUid());
    }

    @Test
    public void switchWithTheStartCallbackSignsTheUserOut() {
        host.pageLogin("alice_01", "secret1");
        // With the start callback set, switching only signs the user out; no new login page opens
        // beyond the one from start.
        host.tap("切换账号");
        assertTrue(demoLogged("switch account start"));
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertEquals(1, opened("WebActivityContainer"));
    }

    @Test
    public void switchWithOnlyTheSwitchCallbackOpensLoginAndAnswers() {
        host.back();
        // Clearing the start callback leaves the switching callback in charge: each switch opens
        // the login page, and across the cancelled first switch and the completed second one it
        // receives 24 then 951.
        UnionSDK.getInstance().setStartSwitchingAccountCallback(null);
        UnionJSDK.getInstance().setSwitchingAccountCallBack((code, msg) -> codes.add(code));
        host.tap("切换账号");
        assertEquals(2, opened("WebActivityContainer"));
        host.back();
        host.tap("切换账号");
        host.pageLogin("alice_01", "secret1");
        assertEquals(List.of(24, 951), codes);
    }

    @Test
    public void switchWithNoCallbackFails() {
        host.back();
        // With neither callback set, switching fails with a toast.
        UnionSDK.getInstance().setStartSwitchingAccountCallback(null);
        host.tap("切换账号");
        assertEquals("调用登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitConfirmedClosesTheGame() {
        // The first back closes the login page from start; the second opens the quit dialog.
        host.back();
        host.back();
        assertTrue(host.seen.contains("dialog 退出游戏 | 确定要退出游戏吗？ | 取消 | 确定"));
        host.tap("确定");
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitRefusedKeepsTheGame() {
        host.back();
        host.back();
        host.tap("取消");
        assertFalse(main.isFinishing());
        assertTrue(host.screen().contains("支付"));
    }
}
