package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.host.StubServer;
import com.brivovex.sdk.union.common.Constants;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.ui.floatbutton.ResetPassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Change password from the float menu's account entry. */
@RunWith(FreshAppRunner.class)
public class ResetPassTest {
    private final Host host = new Host();

    @Before
    public void openPasswordScreen() {
        host.startLoggedIn("alice_01", "secret1");
        host.tap("悬浮窗");
        host.tap("账号");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void send(String old, String fresh, String again) {
        host.type("旧密码", old);
        host.type("新密码", fresh);
        host.type("确认新密码", again);
        host.tap("确认修改");
        host.waitMs(1100);
    }

    @Test
    public void eachWrongInputGetsItsMessage() {
        String[][] cases = {
                {"", "secret22", "secret22", "密码不能为空"},
                {"secret1", "abc", "abc", "密码 长度 必须为6-20位"},
                {"secret1", "secret1234567890abcdef", "secret1234567890abcdef", "密码 长度 必须为6-20位"},
                {"secret1", "secret1", "secret1", "新密码和旧密码不能相同"},
                {"secret1", "secret22", "secret33", "输入的两次密码不一致"},
                {"secret-1", "secret22", "secret22", "旧密码有误或包含非法字符~"},
                {"secret1", "secret 22", "secret 22", "新密码有误或包含非法字符~"},
                {"secret1", "新密码新密码新密码", "新密码新密码新密码", "新密码有误或包含非法字符~"},
        };
        for (String[] c : cases) {
            int shown = ShadowToast.shownToastCount();
            send(c[0], c[1], c[2]);
            assertEquals(c[3], shown + 1, ShadowToast.shownToastCount());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, Host.server.last("/user/changeUserInfo"));
    }

    @Test
    public void rightOldPasswordChangesItOnTheServer() {
        Activity screen = host.top();
        send("secret1", "secret22", "secret22");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(26, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Cursor saved = new DBOpenHelper(screen).getReadableDatabase().rawQuery(
                "SELECT password FROM " + DBOpenHelper.TABLE_ACCOUNT + " WHERE user_name = ?", new String[]{"alice_01"});
        assertTrue(saved.moveToFirst());
        assertEquals("secret22", saved.getString(0));
        assertEquals(1, Host.post(Constants.URL.LOGIN, "user_name", "alice_01", "password", StubServer.pwd("secret22"),
                "jh_app_id", "1200").optInt("ret"));
    }

    @Test
    public void wrongOldPasswordGetsTheServersMessage() {
        send("secret9", "secret22", "secret22");
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ResetPassActivity);
    }
}
