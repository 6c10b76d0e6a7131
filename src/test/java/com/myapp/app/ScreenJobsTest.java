/*
 * Launches the app under Robolectric with small JSON configs and checks what each config changes
 * on screen: the status bar, header, footer, drawer, dropdown, bottom dialog, splash ad, guide
 * pages, privacy dialog, pull to refresh, user agent, window flags, the back key and the expiry
 * checks. Each test builds the config from fragments such as HEADER, MENUS, AD or exit(...) and
 * starts a fresh activity through TestApp.launch. It then reads results from the WebView shadow,
 * the dialog and toast shadows, started intents and killed-process records. Preferences written in
 * one launch carry over to later launches in the same test, and the shown-once guide and privacy
 * checks rely on that.
 */
package com.myapp.app;

import static com.myapp.app.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dcloud.webapp.R;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.ButtonItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.myapp.utils.Utils;

//配置打开的界面, 按钮动作, 返回键, 过期检测
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    //ButterKnife 的点击去抖: 每次点击后让主线程空闲
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    //抽屉动画走完
    static void settle(DrawerLayout drawer) {
        // Thirty 20 ms steps give the drawer 600 ms of looper time. Calling computeScroll by hand
        // moves the drawer's scroller forward, because no draw pass calls it here.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Builds one button object for a list. The label is "L" plus the action, so btn("6", url)
     * shows "L6", and the assertions match labels on that.
     */
    static String btn(String action, String url) {
        return "{\"action\":\"" + action + "\",\"icon\":\"share_img\",\"label\":\"L" + action + "\",\"url\":\"" + url + "\"}";
    }

    /**
     * The left list holds only action 5 and the right list holds action 6 with a URL plus action
     * 97. The tests show that a header button stays hidden unless its menu module is also
     * configured.
     */
    static final String HEADER = "\"header\":{\"open\":\"1\",\"title\":\"Title\",\"backgroundColor\":\"#112233\",\"color\":\"#FFFFFF\","
            + "\"left\":[" + btn("5", "") + "],\"right\":[" + btn("6", "https://app.test/r") + "," + btn("97", "") + "]}";
    /**
     * Turns on the drawer, dropdown and bottom bar, each with one action-6 item that has its own
     * URL. The bottom bar also gets an action-4 item, so the bottom dialog has two entries before
     * its cancel row.
     */
    static final String MENUS = "\"drawer\":{\"open\":\"1\",\"backgroundColor\":\"#FFFFFF\",\"color\":\"#000000\",\"lineColor\":\"#CCCCCC\",\"showIcon\":\"1\",\"list\":["
            + btn("6", "https://app.test/d") + "]},\"dropdownBar\":{\"open\":\"1\",\"backgroundColor\":\"#FFFFFF\",\"color\":\"#000000\",\"lineColor\":\"#CCCCCC\",\"list\":["
            + btn("6", "https://app.test/m") + "]},\"bottomBar\":{\"open\":\"1\",\"backgroundColor\":\"#FFFFFF\",\"color\":\"#000000\",\"list\":["
            + btn("4", "") + "," + btn("6", "https://app.test/b") + "]}";

    @Test
    public void statusBarAndHeader() {
        // Type 1 with dark-content must set the light-status-bar flag (dark icons) and paint the
        // bar red.
        MainActivity a = launch("\"statusBar\":{\"open\":\"1\",\"type\":\"1\",\"barStyle\":\"dark-content\",\"backgroundColor\":\"#FF0000\"}," + HEADER);
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("Title", ((TextView) a.findViewById(R.id.app_title)).getText().toString());
        // HEADER alone turns on no drawer, so the drawer button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_bar_left_1).getVisibility()); //抽屉未打开
        assertEquals(View.GONE, a.findViewById(R.id.btn_bar_left_2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_bar_right_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_bar_right_2).getVisibility()); //下拉菜单未打开
        tap(a.findViewById(R.id.btn_bar_right_1));
        assertEquals("https://app.test/r", shadowWeb(a).getLastLoadedUrl());

        // Type 2 hides the toolbar, leaves no top margin and lays content out under the status
        // bar.
        a = launch("\"statusBar\":{\"open\":\"1\",\"type\":\"2\",\"barStyle\":\"light-content\",\"backgroundColor\":\"#FF0000\"}," + HEADER);
        assertEquals(View.GONE, a.mToolbar.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) a.mWebviewRoot.getLayoutParams()).topMargin);
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    @Test
    public void footerButtonsTypesAndSelection() {
        // The %s slot takes showType. The third item uses action 0, and it still counts as a
        // visible button under showType 1.
        String footer = "\"footer\":{\"open\":\"1\",\"color\":\"#000000\",\"selectedColor\":\"#FF0000\",\"backgroundColor\":\"#FFFFFF\",\"showType\":\"%s\",\"list\":["
                + btn("6", "https://app.test/f1") + "," + btn("6", "https://app.test/f2") + "," + btn("0", "") + "]}";
        MainActivity a = launch(String.format(footer, "1"));
        int visible = 0;
        for (View b : a.bottomNavButtons) {
            visible += b.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, visible);
        assertEquals("L6", a.bottomNavLabels.get(0).getText().toString());
        // Selecting the second button must recolor it with selectedColor, reset the first to
        // color, and load that button's URL.
        a.bottomNavButtons.get(1).performClick();
        assertEquals(Color.RED, a.bottomNavLabels.get(1).getCurrentTextColor());
        assertEquals(Color.BLACK, a.bottomNavLabels.get(0).getCurrentTextColor());
        assertEquals("https://app.test/f2", shadowWeb(a).getLastLoadedUrl());

        // ShowType 2 hides the labels and showType 3 hides the icons. An empty config hides the
        // whole bar.
        a = launch(String.format(footer, "2"));
        assertEquals(View.GONE, a.bottomNavLabels.get(0).getVisibility());
        a = launch(String.format(footer, "3"));
        assertEquals(View.GONE, a.bottomNavIcons.get(0).getVisibility());
        a = launch("");
        assertEquals(View.GONE, a.findViewById(R.id.nav_view).getVisibility());
    }

    @Test
    public void drawerOpensFromItsButtonAndItemsAct() {
        MainActivity a = launch(HEADER + "," + MENUS);
        tap(a.findViewById(R.id.btn_bar_left_1));
        settle(a.mDrawLayout);
        assertTrue(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
        // A ListView creates its rows only during layout, so getChildAt(0) would be null without
        // this measure and layout pass.
        a.mNavList.measure(0, 0);
        a.mNavList.layout(0, 0, 240, 500);
        a.mNavList.getChildAt(0).performClick();
        settle(a.mDrawLayout);
        assertEquals("https://app.test/d", shadowWeb(a).getLastLoadedUrl());
        // Picking an item closes the drawer. After that, closeOpenMenus has nothing left to close
        // and returns false.
        assertFalse(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(a.closeOpenMenus());
    }

    @Test
    public void dropdownOpensFromItsSideAndClosesOnOutsideTapOrItem() {
        MainActivity a = launch(HEADER + "," + MENUS);
        // Opened from the right button, the menu is pinned to the parent's end edge. PARENT_ID is
        // 0 in ConstraintLayout.
        tap(a.findViewById(R.id.btn_bar_right_2));
        assertEquals(View.VISIBLE, a.mMenuView.getVisibility());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) a.mMenudown.getLayoutParams();
        assertEquals(0, params.endToEnd);
        // An ACTION_UP at (5, 400) falls outside the menu list. The one-second idle lets the close
        // run before the check.
        a.mMenuView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.mMenuView.getVisibility());

        a.toggleMenuDown("left");
        assertEquals(0, ((ConstraintLayout.LayoutParams) a.mMenudown.getLayoutParams()).startToStart);
        // Here closeOpenMenus returns true because it closed the open menu. The menu is then
        // reopened so that an item click can close it.
        assertTrue(a.closeOpenMenus());
        a.toggleMenuDown("left");
        a.onDropdownItemClick(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.mMenuView.getVisibility());
        assertEquals("https://app.test/m", shadowWeb(a).getLastLoadedUrl());
    }

    @Test
    public void bottomDialogShowsItsListAndItemsAct() {
        MainActivity a = launch(MENUS);
        // Action 98 lists the bottomBar items plus a cancel row. Tapping a row runs that item's
        // action.
        Utils.doBtnAction(a, item("98", ""), "");
        assertEquals(Arrays.asList("L4", "L6", "取消"), labels(ShadowDialog.getLatestDialog()));
        click("L6");
        assertEquals("https://app.test/b", shadowWeb(a).getLastLoadedUrl());
    }

    /**
     * Builds a bare ButtonItem with only the action and URL set, for calling doBtnAction directly.
     */
    static ButtonItem item(String action, String url) {
        ButtonItem item = new ButtonItem();
        item.action = action;
        item.url = url;
        return item;
    }

    @Test
    public void buttonActionTable() {
        MainActivity a = launch(MENUS);
        // Without canGoBack, action 2 would not reach goBack and the invocation count would stay
        // 0.
        shadowWeb(a).setCanGoBack(true);
        Utils.doBtnAction(a, item("6", "https://app.test/x"), "");
        assertEquals("https://app.test/x", shadowWeb(a).getLastLoadedUrl());
        // Action 1 loads the configured appUrl.
        Utils.doBtnAction(a, item("1", ""), "");
        assertEquals("https://app.test/", shadowWeb(a).getLastLoadedUrl());
        Utils.doBtnAction(a, item("2", ""), "");
        assertEquals(1, shadowWeb(a).getGoBackInvocations());
        Utils.doBtnAction(a, item("4", ""), "");
        assertEquals(1, shadowWeb(a).getReloadInvocations());
        // Action 7 hands the URL to another activity instead of the WebView.
        Utils.doBtnAction(a, item("7", "https://app.test/out"), "");
        assertEquals("https://app.test/out", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        Utils.doBtnAction(a, item("8", ""), "");
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // The third argument tells where the action came from: "menu" opens the drawer and "right"
        // drops the menu from the right side.
        Utils.doBtnAction(a, item("5", ""), "menu");
        settle(a.mDrawLayout);
        assertTrue(a.mDrawLayout.isDrawerOpen(GravityCompat.START));
        Utils.doBtnAction(a, item("97", ""), "right");
        assertEquals(View.VISIBLE, a.mMenuView.getVisibility());
        // Drains every queued started activity so that the final assertNull checks only actions 0
        // and 42.
        while (shadowOf(a.getApplication()).getNextStartedActivity() != null) {
            //权限请求
        }
        Utils.doBtnAction(a, item("0", ""), "");
        Utils.doBtnAction(a, item("42", ""), "");
        // Actions 0 and unknown 42 load nothing new, so the last URL is still the one from action
        // 1.
        assertEquals("https://app.test/", shadowWeb(a).getLastLoadedUrl());
        assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
    }

    /**
     * The countdown starts at 3 seconds, and %s chooses what tapping the ad does.
     */
    static final String AD = "\"advertising\":{\"open\":\"1\",\"time\":\"3\",\"action\":\"%s\",\"url\":\"https://app.test/ad\"}";

    @Test
    public void splashAdCountsDownAndActs() {
        MainActivity a = launch(String.format(AD, "0"));
        assertEquals(View.VISIBLE, a.mADView.getVisibility());
        assertEquals("跳过 3", a.mTimerAD.getText().toString());
        // Each second of looper time lowers the countdown by one, so 3 becomes 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过 2", a.mTimerAD.getText().toString());
        // With action 0 a tap on the ad does nothing. The view then hides once the remaining 2
        // seconds run out.
        tap(a.findViewById(R.id.btn_ad));
        assertEquals(View.VISIBLE, a.mADView.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.mADView.getVisibility());

        a = launch(String.format(AD, "6"));
        // Action 6 loads the ad URL in the WebView and closes the ad at once.
        tap(a.findViewById(R.id.btn_ad));
        assertEquals("https://app.test/ad", shadowWeb(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.mADView.getVisibility());

        a = launch(String.format(AD, "7"));
        tap(a.findViewById(R.id.btn_ad));
        // Action 7 opens the ad URL externally. Tapping the timer text then skips the ad.
        assertEquals("https://app.test/ad", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        tap(a.mTimerAD);
        assertEquals(View.GONE, a.mADView.getVisibility());
    }

    @Test
    public void guidePagesShownOnce() throws Exception {
        // Guide images are read from files/source/image and numbered from 1. Writing two 4×4 PNGs
        // gives a pager with two pages and two dots.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "source/image");
        dir.mkdirs();
        for (int i = 1; i <= 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "img_guide_" + i + ".png"))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String guide = "\"guide\":{\"open\":\"1\",\"color\":\"#FF0000\"}";
        MainActivity a = launch(guide);
        assertEquals(View.VISIBLE, a.mGuideView.getVisibility());
        assertEquals(2, a.guideVp.getAdapter().getCount());
        assertEquals(2, a.llGuidePoint.getChildCount());
        // On the first page there is no previous button.
        assertEquals(View.GONE, a.guidePre.getVisibility());
        tap(a.guideNext);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Refreshes the buttons for the new page before they are checked. On the last page, start
        // replaces next.
        a.updateGuideButtons();
        assertEquals(1, a.guideVp.getCurrentItem());
        assertEquals(View.VISIBLE, a.guideIbStart.getVisibility());
        assertEquals(View.GONE, a.guideNext.getVisibility());
        assertEquals(View.VISIBLE, a.guidePre.getVisibility());
        tap(a.guideIbStart);
        assertEquals(View.GONE, a.mGuideView.getVisibility());

        // Finishing the guide is remembered, so a second launch with the same config skips it.
        a = launch(guide);
        assertEquals(View.GONE, a.mGuideView.getVisibility());
    }

    /**
     * The content is percent-encoded, and the test expects it decoded, with '+' shown as a space.
     * An empty rightText hides the second link.
     */
    static final String PRIVACY = "\"agreement\":{\"open\":\"1\",\"type\":\"1\",\"title\":\"P\",\"content\":\"%E9%9A%90%E7%A7%81+A\","
            + "\"leftText\":\"L\",\"leftLink\":\"https://app.test/l\",\"rightText\":\"\",\"rightLink\":\"\",\"cancleBtn\":\"No\",\"confirmBtn\":\"Yes\"}";

    @Test
    public void privacyDialogAgreeOnceRefuseExits() {
        MainActivity a = launch(PRIVACY);
        assertEquals(View.VISIBLE, a.mPrivacyView.getVisibility());
        assertEquals("隐私 A", a.mPrivacyContent.getText().toString());
        assertEquals(View.VISIBLE, a.mPrivacyURL1.getVisibility());
        assertEquals(View.GONE, a.mPrivacyURL2.getVisibility());
        tap(a.mPrivacyURL1);
        assertEquals("https://app.test/l", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        tap(a.mPrivacyAgree);
        assertEquals(View.GONE, a.mPrivacyView.getVisibility());
        // With type 1, agreeing is remembered and the dialog stays hidden on the next launch.
        assertEquals(View.GONE, launch(PRIVACY).mPrivacyView.getVisibility());
        // With type 2, refusing kills the process.
        a = launch(PRIVACY.replace("\"type\":\"1\"", "\"type\":\"2\""));
        assertEquals(View.VISIBLE, a.mPrivacyView.getVisibility());
        tap(a.mPrivacyRefuse);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pullToRefreshReloadsAndFinishes() throws Exception {
        MainActivity a = launch("\"fresh\":{\"open\":\"1\"}");
        assertTrue(a.mWebviewRoot.isEnabled());
        // SwipeRefreshLayout keeps its listener in a private field. Calling it through reflection
        // stands in for a real swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set to true first, so the later false shows that the activity ended the
        // refresh after reloading.
        a.mWebviewRoot.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.mWebviewRoot)).onRefresh();
        assertEquals(1, shadowWeb(a).getReloadInvocations());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.mWebviewRoot.isRefreshing());
        // With no fresh module, pull to refresh is turned off.
        assertFalse(launch("").mWebviewRoot.isEnabled());
    }

    @Test
    public void userAgentTypes() {
        String base = launch("").webController.getUserAgent();
        // Every user agent ends with "webshellclient". Cutting that suffix off leaves the default
        // agent, used as the base below.
        assertTrue(base.endsWith("webshellclient"));
        String def = base.substring(0, base.length() - "webshellclient".length());
        // Type 1 inserts content after the default agent: default "D" gives "D X/1webshellclient".
        // Type 2 replaces the default, giving "X/2webshellclient".
        assertEquals(def + " X/1webshellclient", launch("\"userAgent\":{\"open\":\"1\",\"type\":\"1\",\"content\":\" X/1\"}").webController.getUserAgent());
        assertEquals("X/2webshellclient", launch("\"userAgent\":{\"open\":\"1\",\"type\":\"2\",\"content\":\"X/2\"}").webController.getUserAgent());
    }

    @Test
    public void keepScreenOnAndHideNavigationBar() {
        MainActivity a = launch("\"keepScreen\":{\"open\":\"1\"},\"hideBottom\":{\"open\":\"1\"}");
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        a = launch("");
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Builds the exit module from four settings, always with clearCookie on.
     */
    static String exit(String back, String type, String confirm, String stat) {
        return "\"exit\":{\"open\":\"1\",\"back\":\"" + back + "\",\"type\":\"" + type + "\",\"exitConfirm\":\"" + confirm + "\",\"stat\":\"" + stat + "\",\"clearCookie\":\"1\"}";
    }

    /**
     * Sends only the key-down event, which is the one onKeyDown handles.
     */
    void back(MainActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyRules() {
        MainActivity a = launch("");
        shadowWeb(a).setCanGoBack(true);
        // While the page can go back, the back key goes back in the WebView and does not exit.
        back(a);
        assertEquals(1, shadowWeb(a).getGoBackInvocations());
        shadowWeb(a).setCanGoBack(false);
        back(a);
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        // After 1.1 seconds the first press has expired, so the next press only shows the toast
        // again. The press right after it then kills the process.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        back(a);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        back(a);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Clears the kill record and toasts so the next cases start clean.
        ShadowProcess.clearKilledProcesses();
        ShadowToast.reset();
        a = launch(exit("0", "0", "0", "1"));
        // With this exit config, back neither shows a toast nor exits on the first press.
        back(a);
        assertNull(ShadowToast.getLatestToast());

        a = launch(exit("1", "1", "1", "0"));
        back(a);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出程序？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming the exit dialog sends the user to the home screen.
        tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        a = launch(exit("1", "1", "0", "1"));
        // Sets a cookie so that the exit can be seen clearing it. The process is killed after a
        // short delay.
        android.webkit.CookieManager.getInstance().setCookie("https://app.test/", "session=1");
        back(a);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(android.webkit.CookieManager.getInstance().getCookie("https://app.test/"));
    }

    @Test
    public void expiredLocalStateShowsADialogThatExits() {
        ShadowProcess.clearKilledProcesses();
        // Loads an empty config first, then stores local state "0" before launch.
        AppConfig.loadConfig("{}");
        RuntimeEnvironment.getApplication().getSharedPreferences("app_local_config", 0).edit().putString("localAppState", "0").commit();
        MainActivity a = launch("");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("App 已过期", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The expired dialog can't be dismissed. Its button kills the process after a short delay.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Stores installTime in seconds, usedDays back from now, and sets pack_at a further
     * packDaysBeforeInstall days earlier. For (20, 5): install = now − 432000 and pack_at =
     * install − 1728000. The local server answers the expiry request with the given JSON.
     */
    MainActivity launchWithServer(String answer, long packDaysBeforeInstall, long usedDays) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        long install = now - usedDays * 86400;
        RuntimeEnvironment.getApplication().getSharedPreferences("app_local_config", 0).edit().putString("installTime", "" + install).commit();
        String url = serve(answer.getBytes("UTF-8"), 0);
        return launch("\"dibaqu\":{\"pack_at\":" + (install - packDaysBeforeInstall * 86400) + ",\"secureUrl\":\"" + url + "\"}");
    }

    String awaitExpiredMessage() throws Exception {
        // The server reply arrives on a background thread, so this polls until a dialog appears.
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void remoteExpiryRefusalsShowTheDialog() throws Exception {
        // Status 1 shows the server's message, leaves the check off and clears localAppState.
        MainActivity a = launchWithServer("{\"status\":\"1\",\"msg\":\"已停用\"}", 1, 0);
        assertFalse(a.expiryCheckEnabled);
        assertEquals("已停用", awaitExpiredMessage());
        assertEquals("", AppConfig.getLocalConfig("localAppState"));

        ShadowDialog.reset();
        // Status 0 with a past date shows the expired text and stores "0" as the local state.
        a = launchWithServer("{\"status\":\"0\",\"msg\":\"ok\",\"date\":\"2000-01-01\"}", 20, 5);
        assertTrue(a.expiryCheckEnabled);
        assertEquals("App 已过期", awaitExpiredMessage());
        assertEquals("0", AppConfig.getLocalConfig("localAppState"));
    }

    @Test
    public void localExpiryDayArithmetic() throws Exception {
        String valid = "{\"status\":\"0\",\"msg\":\"ok\",\"date\":\"2999-01-01\"}";
        // Asserted cases: a 14-day pack gap with 10 days used keeps the check off, 15 days with 3
        // used keeps it off, and 15 days with 4 used turns it on.
        assertFalse(launchWithServer(valid, 14, 10).expiryCheckEnabled);
        assertFalse(launchWithServer(valid, 15, 3).expiryCheckEnabled);
        assertTrue(launchWithServer(valid, 15, 4).expiryCheckEnabled);
    }
}
