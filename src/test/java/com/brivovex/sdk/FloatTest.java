/*
 * Robolectric tests of the floating button that appears after login: dragging, tucking to a screen
 * edge, hiding and shaking back, closing, and the menu pages it opens. Each test starts a fresh
 * demo already logged in as alice_01 and closes the Host afterwards.
 */
package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivovex.sdk.host.Host;
import com.brivovex.sdk.union.ui.floatbutton.ResetPassActivity;
import com.brivovex.sdk.union.ui.webview.COMMON_URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The float button and its menu's pages. */
@RunWith(FreshAppRunner.class)
public class FloatTest {
    private final Host host = new Host();

    @Before
    public void startLoggedIn() {
        host.startLoggedIn("alice_01", "secret1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The button sits in its own window, so its position comes from the window layout params.
     */
    private WindowManager.LayoutParams place() {
        return (WindowManager.LayoutParams) host.floatButton().getLayoutParams();
    }

    /**
     * Looks the icon up by the resource name float_widget and returns its layout width.
     */
    private int iconWidth() {
        return host.floatButton().findViewById(host.app().getResources().getIdentifier(
                "float_widget", "id", host.app().getPackageName())).getLayoutParams().width;
    }

    /**
     * Reads the x of the latest popup's window, asserting first that the menu is open.
     */
    private int menuX() {
        PopupWindow menu = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).x;
    }

    @Test
    public void buttonShowsAfterLoginAndTucksToItsSideAfterTwoSeconds() {
        assertTrue(host.floatButton().isShown());
        int full = iconWidth();
        // Dropping at x 200 leaves the window at 190 with the full icon; after the two-second idle
        // it moves to 320 and the icon shrinks to a third, integer-divided.
        host.drag(200, 300);
        assertEquals(190, place().x);
        assertEquals(full, iconWidth());
        host.waitMs(2500);
        assertEquals(320, place().x);
        assertEquals(full / 3, iconWidth());
    }

    @Test
    public void tapOpensTheMenuBesideTheButtonWhileADragDoesNot() {
        // A drag alone must not open the menu; only the tap after tucking does, and the menu's x
        // then matches the button's.
        host.drag(100, 300);
        assertFalse(host.screen().contains("用户中心"));
        host.waitMs(2500);
        host.tap("悬浮窗");
        assertTrue(host.screen().containsAll(List.of("用户中心", "礼包", "新游戏", "账号")));
        assertEquals(place().x, menuX());
        host.tap("悬浮窗");
        assertFalse(host.screen().contains("用户中心"));
        // Dropped at x 300, the button gets its menu placed to its left, at a smaller x.
        host.drag(300, 300);
        host.waitMs(2500);
        host.tap("悬浮窗");
        assertTrue(menuX() < place().x);
    }

    @Test
    public void droppedOnTheHideZoneItHidesUntilAShake() {
        // The point (160, 460) falls in the hide zone, which hides the button and shows a notice
        // dialog until a shake restores it.
        host.drag(160, 460);
        assertFalse(host.floatButton().isShown());
        assertTrue(host.seen.contains("dialog 悬浮窗已隐藏 摇一摇手机即可重新显示悬浮窗"));
        host.waitMs(3500);
        host.shake();
        assertTrue(host.floatButton().isShown());
    }

    @Test
    public void closeRemovesTheButton() {
        host.tap("关闭悬浮窗");
        assertNull(host.floatButton());
        host.tap("显示悬浮窗");
        assertTrue(host.floatButton().isShown());
    }

    @Test
    public void menuPagesOpenAndReturnToTheGame() {
        // Each menu entry must open its page URL and return to MainActivity when the page calls
        // registReturnGameFunction; the new-game page also hands a download link to a VIEW intent.
        String[][] entries = {{"用户中心", COMMON_URL.URL_USER_CNTER}, {"礼包", COMMON_URL.URL_GIFT},
                {"新游戏", COMMON_URL.URL_NEWGAME}};
        for (String[] entry : entries) {
            host.tap("悬浮窗");
            host.tap(entry[0]);
            assertTrue(host.screen().contains("[page " + entry[1] + "]"));
            if (entry[0].equals("新游戏")) {
                host.page("gameOpenDownloads", "{\"gameUrl\":\"http://games.example/new.apk\"}");
                assertTrue(host.seen.contains("start android.intent.action.VIEW http://games.example/new.apk"));
            }
            host.page("registReturnGameFunction", "");
            assertTrue(host.top() instanceof MainActivity);
            host.waitMs(1100);
        }
    }

    @Test
    public void accountOpensThePasswordScreenForTheSignedInUser() {
        host.tap("悬浮窗");
        host.tap("账号");
        assertTrue(host.top() instanceof ResetPassActivity);
        assertTrue(host.screen().contains("您的账号：alice_01"));
    }
}
