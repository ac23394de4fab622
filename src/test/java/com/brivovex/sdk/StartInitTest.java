package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorManager;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;
import com.norteria.jsdk.Model.JBugly;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;
import com.norteria.jsdk.UnionJSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Start, init, crash report, lifecycle, quit helper. */
@RunWith(FreshAppRunner.class)
public class StartInitTest {
    private final Host host = new Host();
    private final List<Integer> codes = new ArrayList<>();
    private JSONObject lastMsg;

    @After
    public void tearDown() {
        host.close();
    }

    private void record(int code, JSONObject msg) {
        codes.add(code);
        lastMsg = msg;
    }

    @Test
    public void demoStartsShowsSplashThenButtonsAndInitOpensLoginAtConfiguredAddress() throws Exception {
        host.start();
        assertEquals("start JSplashScreenActivity", host.seen.get(0));
        host.waitMs(2000);
        assertTrue(host.seen.contains("finish JSplashScreenActivity"));
        assertTrue(host.screen().containsAll(List.of("登录", "支付", "切换账号", "显示悬浮窗", "关闭悬浮窗",
                "选服页", "创角页", "创角成功", "进入游戏")));
        assertEquals(Host.server.base() + "/h5/login", COMMON_URL.URL_LOGIN);
        assertTrue(host.screen().contains("[page " + COMMON_URL.URL_LOGIN + "]"));
        assertEquals(Host.server.base() + "/h5/pay", COMMON_URL.URL_PAY);
        assertTrue(Host.server.requests().containsAll(List.of("POST /api/getConfig", "GET /api/thirdSdkStatus/1200",
                "POST /api/showStatus", "POST /api/bulletin")));
        Cursor tables = new DBOpenHelper(host.app()).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name = ?", new String[]{DBOpenHelper.TABLE_ACCOUNT});
        assertEquals(1, tables.getCount());
        SharedPreferences prefs = host.app().getSharedPreferences("NorteriaConfig", 0);
        String uuid = prefs.getString("device_uuid", "");
        assertEquals(uuid, host.pageMessages.get(1)[1].replaceAll(".*\"device_id\":\"([^\"]*)\".*", "$1"));
    }

    @Test
    public void bulletinShowsWhenTheServerHasOne() {
        Host.server.settings.put("bulletin", Host.server.base() + "/h5/bulletin");
        host.start();
        host.waitMs(2000);
        assertTrue(host.screen().contains("[page " + Host.server.base() + "/h5/bulletin]"));
    }

    @Test
    public void nullActivityGetsMinusOneAndMessage() throws Exception {
        UnionJSDK.getInstance().init(null, 183, this::record);
        assertEquals(List.of(-1), codes);
        assertEquals("传入上下文为空", lastMsg.getString("msg"));
    }

    @Test
    public void wrongOrientationIsShownAndInitStillRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionJSDK.getInstance().init(activity, 5, this::record);
        assertEquals("传入方向参数错误", ShadowToast.getTextOfLatestToast());
        host.pump();
        assertEquals(List.of(JConstants.RET.INIT_OK), codes);
    }

    @Test
    public void repeatedInitAnswersAgainWithoutSettingUpAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionJSDK.getInstance().init(activity, 611, this::record);
        host.pump();
        UnionJSDK.getInstance().init(activity, 611, this::record);
        host.pump();
        assertEquals(List.of(JConstants.RET.INIT_OK, JConstants.RET.INIT_OK), codes);
        assertEquals(1, Host.server.requests().stream().filter("POST /api/getConfig"::equals).count());
    }

    @Test
    public void refusedConfigKeepsAddressesAndStillReportsInit() {
        String login = COMMON_URL.URL_LOGIN;
        COMMON_URL.URL_INTERFACE = Host.server.base() + "/api/bulletin";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionJSDK.getInstance().init(activity, 183, this::record);
        host.pump();
        assertEquals(List.of(JConstants.RET.INIT_OK), codes);
        assertEquals(login, COMMON_URL.URL_LOGIN);
    }

    @Test
    public void configAnswerLackingAKeyKeepsAddresses() {
        String pay = COMMON_URL.URL_PAY;
        COMMON_URL.URL_INTERFACE = Host.server.base() + "/oauth/buglyId";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionJSDK.getInstance().init(activity, 183, this::record);
        host.pump();
        assertEquals(List.of(JConstants.RET.INIT_OK), codes);
        assertEquals(pay, COMMON_URL.URL_PAY);
    }

    @Test
    public void crashIsWrittenToAFileThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        Application app = host.app();
        UnionJSDK.getInstance().initBuglyReport(app);
        RuntimeException crash = new IllegalStateException("boom in game loop");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash_"));
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("boom in game loop"));
        assertEquals(List.of(crash), handedOn);
    }

    @Test
    public void crashReportAsksTheServerForItsAppId() {
        new JBugly().initCrashReport(host.app());
        host.pump();
        assertEquals("20180", Host.server.last("/oauth/buglyId").get("j_game_id"));
    }

    private int shakeListeners() {
        return shadowOf((SensorManager) host.app().getSystemService(Context.SENSOR_SERVICE)).getListeners().size();
    }

    @Test
    public void lifecycleReachesTheFloatButton() {
        host.start();
        host.waitMs(2000);
        host.back();
        host.tap("显示悬浮窗");
        assertNotNull(host.floatButton());
        assertTrue(host.floatButton().isShown());
        assertEquals(1, shakeListeners());
        UnionJSDK.getInstance().onPause(host.top());
        assertFalse(host.floatButton().isShown());
        assertEquals(0, shakeListeners());
        UnionJSDK.getInstance().onResume(host.top());
        UnionJSDK.getInstance().onResume(host.top());
        assertTrue(host.floatButton().isShown());
        assertEquals(1, shakeListeners());
        UnionJSDK.getInstance().onDestroy(host.top());
        assertNull(host.floatButton());
        assertEquals(0, shakeListeners());
    }

    @Test
    public void floatButtonBeforeInitAsksForInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().onShowFloatWidget(activity);
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(host.floatButton());
    }

    @Test
    public void normalQuitNeedsASecondBackWithinTwoSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.normalQuit(activity, this::record);
        assertEquals("再次按下返回键退出游戏", ShadowToast.getTextOfLatestToast());
        host.waitMs(2100);
        Utils.normalQuit(activity, this::record);
        assertTrue(codes.isEmpty());
        host.waitMs(1000);
        Utils.normalQuit(activity, this::record);
        assertEquals(List.of(JConstants.RET.QUIT), codes);
    }
}
