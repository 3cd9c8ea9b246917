/*
 * Calls the bridge MainAty registers as "android", as the page would, and checks the effects
 * through the WebView shadow: the last loaded URL, the last evaluated script, reloads and cache
 * clears. Because the bridge posts most of its work to the UI thread, each call is followed by
 * idle() or a bounded wait loop. Calls that leave the app, such as printing, downloading and push
 * tags, rely on LocalServer, ShadowPrintManager and TagAliasHelper. The last tests drive the
 * floating menu, the back-key exit dialog and the magnifier through their views.
 */
package com.bradatro.htappfuture.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintJob;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.view.FloatingDraftButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.push.TagAliasHelper;
import app.ui.layout.MenuAnimator;
import print.ShadowPrintManager;
import servers.LocalServer;

/**
 * The page's calls on the bridge MainAty registers (window.android), read back as the page would
 * (scripts run and pages loaded on the WebView), and the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {
    /**
     * The push alias and tag are built from schoolid and rybh joined by "_", which gives
     * "S01_R001".
     */
    private static final String USER = "{\"userid\":\"u1\",\"userName\":\"张三\",\"schoolid\":\"S01\",\"yhlx\":\"1\",\"rybh\":\"R001\"}";

    private MainAty activity;
    private ShadowWebView web;
    private JavascriptInterfaceImpl page;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainAty.class);
        web = shadowOf(activity.webView);
        page = (JavascriptInterfaceImpl) web.getJavascriptInterface("android");
    }

    @Test
    public void userInfoIsSetReadRefusedAndDeletedWithPushAliasAndTags() {
        assertEquals("success", page.setUserinfo(USER));
        assertEquals(USER, page.getUserinfo());
        // Setting user info also sets the push alias and adds the same value to the "tags" set in
        // "techain_push" preferences.
        assertEquals("S01_R001", TagAliasHelper.getInstance().alias);
        assertTrue(activity.getSharedPreferences("techain_push", 0).getStringSet("tags", null).contains("S01_R001"));

        page.getUserinfoSync();
        idle();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:setUserInfo('") && web.getLastLoadedUrl().contains("R001"));
        page.getData("userinfo");
        idle();
        // "userinfo" is reserved: getData answers 'error' for it, and saveData refuses to
        // overwrite it.
        assertEquals("javascript:setData('userinfo','error')", web.getLastEvaluatedJavascript());
        assertEquals("error", page.saveData("userinfo", "x"));

        assertEquals("success", page.delUserinfo());
        idle();
        assertEquals("", page.getUserinfo());
        assertNull(TagAliasHelper.getInstance().alias);
        assertFalse(activity.getSharedPreferences("techain_push", 0).getStringSet("tags", null).contains("S01_R001"));
        // Deleting user info removes the alias and tag and sends the WebView back to the index
        // page.
        assertEquals(BaseWebAty.indexUrl, web.getLastLoadedUrl());
    }

    @Test
    public void eachDialogKindAndConfirmRunsThePagesScript() {
        page.callSweetalert("{\"m\":\"load\",\"msg\":\"加载中\"}");
        // The loading kind uses the application-wide dialog from BaseApplication, so "close" hides
        // that same instance.
        SweetAlertDialog load = (SweetAlertDialog) BaseApplication.getLoadingDialog();
        assertTrue(load.isShowing());
        page.callSweetalert("{\"m\":\"close\"}");
        assertFalse(load.isShowing());
        // Each of these kinds shows msg as its text and closes when its confirm button is pressed.
        for (String kind : new String[]{"showText", "warning", "error"}) {
            page.callSweetalert("{\"m\":\"" + kind + "\",\"msg\":\"" + kind + "!\"}");
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(kind + "!", dialog.contentView.getText().toString());
            dialog.confirmButton.performClick();
            assertFalse(dialog.isShowing());
        }
        page.callSweetalert("{\"m\":\"confirm\",\"msg\":\"删除？\",\"mcbconfirm\":\"doDelete()\",\"mcbcancel\":\"keep()\"}");
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        idle();
        // On confirm, the mcbconfirm text is loaded as a javascript: URL; mcbcancel is not run.
        assertEquals("javascript:doDelete()", web.getLastLoadedUrl());
        page.showToast("已保存", 1);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationAndUtilities() throws InterruptedException {
        page.readPdf("/files/a.pdf");
        idle();
        // A local path opens in the bundled pdf.js viewer, with the path passed unchanged as its
        // file parameter.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=/files/a.pdf", web.getLastLoadedUrl());
        page.readPdf("https://h/b.pdf?id=1&v=2", "c1");
        idle();
        assertTrue(web.getLastLoadedUrl().startsWith(BaseApplication.previewUrl + "/?ssl=1&i=c1&furl="));
        // A remote URL goes through previewUrl, and its own '&' must be encoded inside furl;
        // parsing furl back must give exactly the original URL.
        assertEquals("https://h/b.pdf?id=1&v=2", Uri.parse(web.getLastLoadedUrl()).getQueryParameter("furl"));
        String next = BaseApplication.serverUrl + "/appWeb/p";
        page.jumpTo("{\"url\":\"" + next + "\"}");
        // jumpTo a server page with no user info shows a login-expired dialog instead of loading
        // the page.
        assertEquals("登录信息失效,请重新登录。", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString());
        page.setUserinfo(USER);
        page.jumpTo("{\"url\":\"" + next + "\"}");
        idle();
        assertEquals(next, web.getLastLoadedUrl());
        page.toActivity("com.example.action.REIMBURSE", Intent.CATEGORY_DEFAULT, "bx", 7);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.action.REIMBURSE", opened.intent.getAction());
        assertEquals("bx", opened.intent.getStringExtra("ywlx"));
        // toActivity builds an implicit intent from the action and category, puts the third
        // argument under "ywlx", and starts it for the given request code.
        assertEquals(7, opened.requestCode);
        // two calls before the UI thread runs: each posted script is its own
        page.checkBiometrics();
        page.getAppName();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:setCheckBiometricsResult('1')", web.getLastEvaluatedJavascript());
        idle();
        assertEquals("javascript:setAppName('示例应用')", web.getLastEvaluatedJavascript());
        page.finish();
        idle();
        // finish() does not close the activity; it returns the WebView to the index page.
        assertEquals(BaseWebAty.indexUrl, web.getLastLoadedUrl());
        page.clearCache();
        idle();
        assertTrue(web.wasClearCacheCalled() && web.didClearCacheIncludeDiskFiles());

        page.asyncExec("onDone", "42");
        // The loop waits at most 1500 rounds of a 10 ms sleep plus 100 ms of looper time before
        // the assertion below reports the last URL.
        for (int i = 0; i < 1500 && !web.getLastLoadedUrl().startsWith("javascript:onDone"); i++) {
            Thread.sleep(10); // the delayed call's own thread must get to run
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("javascript:onDone('42 from android ')", web.getLastLoadedUrl());
        // syncExec returns its value directly to the caller, with no posted script.
        assertEquals("hello android", page.syncExec());
    }

    @Test
    public void printsThePageAndADownloadedDocument() throws Exception {
        // The local server serves the page to print and the file downloaded below.
        LocalServer.start();
        Thread bridge = new Thread(page::createWebPrintJob); // the page's calls come on the bridge's thread
        bridge.start();
        // Joining ensures the job was created off the main thread before idle() runs the printing
        // it posted.
        bridge.join();
        idle();
        PrintJob job = page.mPrintJobs.get(0);
        assertTrue(job.isCompleted());
        // The job label is the app name followed by " Document".
        assertEquals("示例应用 Document", job.getInfo().getLabel());

        page.downloadData("{\"url\":\"" + BaseApplication.serverUrl + "/files/bill-7.pdf\"}");
        // The download and print run on other threads, so the loop polls for up to about 1500 × 10
        // ms until ShadowPrintManager has recorded the named job.
        for (int i = 0; i < 1500 && !ShadowPrintManager.printed.containsKey("test pdf print"); i++) {
            Thread.sleep(10);
            idle();
        }
        File printed = ShadowPrintManager.printed.get("test pdf print");
        // ISO-8859-1 maps every byte to one char, so the PDF's binary parts cannot break the text
        // checks.
        String text = new String(Files.readAllBytes(printed.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF") && text.contains("(bill-7.pdf) Tj"));
        // The loading dialog shown during the download is dismissed once printing is done.
        assertFalse(page.loadDialog.isShowing());
    }

    @Test
    public void deviceInfo() {
        assertEquals("other", page.getPhoneMoudle());
        assertFalse(page.isHarmonyOs());
        // getWH joins width and height with '+', which must be escaped in the split regex because
        // '+' is a quantifier.
        String[] wh = page.getWH().split("\\+");
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Integer.parseInt(wh[0]));
        page.SetLandScape("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        page.SetLandScape("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The direction is read back after "0" asked for portrait.
        assertEquals("portrait", page.getScreenDirection());
    }

    @Test
    public void menuOpensClosesRunsItsItemsAndExitAsks() {
        // a diagonal drag of the menu button is no click
        FloatingDraftButton button = activity.menuButtons;
        button.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        // The pointer moved 30 px in each axis; onTouch returning true means the button took it as
        // a drag.
        assertTrue(button.onTouch(button, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 230, 370, 0)));
        // a page start shows the loading dialog and opens the menu
        activity.webView.getWebViewClient().onPageStarted(activity.webView, BaseWebAty.indexUrl, null);
        assertTrue(MainAty.getLoadingDialog(activity).isShowing());
        assertTrue(activity.menuView.isOpened() && MainAty.isMenuOpen(activity));
        View toggle = activity.findViewById(R.id.main_menu_toggle);
        toggle.performClick();
        // The toggle flips both the view's state and the flag MainAty keeps, so both are checked.
        assertFalse(activity.menuView.isOpened() || MainAty.isMenuOpen(activity));
        toggle.performClick();
        assertTrue(activity.menuView.isOpened());

        // the main button fans its buttons out; home loads the index page
        activity.menuButtons.performClick();
        // A second of looper time lets the fan-out animation reveal the buttons.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.menuButtons.allButtonsHidden());
        // Loading another page first makes the home button's load of the index page observable.
        activity.webView.loadUrl("http://h/other");
        activity.findViewById(R.id.main_menu_home).performClick();
        idle();
        assertEquals(BaseWebAty.indexUrl, web.getLastLoadedUrl());
        activity.findViewById(R.id.main_menu_refresh).performClick();
        assertEquals(1, web.getReloadInvocations());
        activity.findViewById(R.id.main_menu_speak).performClick();
        assertEquals("com.bradatro.htappfuture.test.SpeakTestAty",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.setUserinfo(USER);
        activity.findViewById(R.id.main_menu_logout).performClick();
        // Logout clears user info, so the bridge returns an empty string.
        assertEquals("", page.getUserinfo());

        // The back key does not finish at once; it asks in a dialog, and only its confirm finishes
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SweetAlertDialog exit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出应用吗？", exit.contentView.getText().toString());
        exit.confirmButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp")
    public void aOneButtonMenuOpensBesideItsButtonInAShortWindow() {
        // 100 px wide with 110 px above and below: less than one spacing step (125) on either side;
        // the one button goes beside it, 116 px (7/6 of its width) to the left
        FrameLayout frame = new FrameLayout(activity);
        FloatingDraftButton menu = new FloatingDraftButton(activity);
        FloatingActionButton item = new FloatingActionButton(activity);
        // The item starts invisible, so being visible afterwards shows that arrangeMenuButtons
        // placed it.
        item.setVisibility(View.INVISIBLE);
        // Both views share one spot, and the menu button is added last so it draws over the item.
        for (View view : new View[]{item, menu}) {
            FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(100, 100);
            at.setMargins(300, 110, 0, 0);
            frame.addView(view, at);
        }
        activity.addContentView(frame, new FrameLayout.LayoutParams(470, 320));
        menu.addButton(item);
        // Idling lets layout give the views their positions before they are arranged from them.
        idle();
        MenuAnimator.arrangeMenuButtons(activity, menu);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, item.getVisibility());
        // From a left of 300, moving 116 px left gives 184; the top stays at the button's 110.
        assertEquals(300 - 116, item.getLeft());
        assertEquals(110, item.getTop());
    }

    @Test
    public void magnifierOpensOverThePageAndClosesOnTheNextTap() {
        View magnifier = activity.findViewById(R.id.main_menu_magnifier);
        magnifier.performClick();
        idle();
        assertTrue(activity.magnifierView.isAttachedToWindow());
        // The magnified bitmap matches the WebView's size, which shows it captures the whole page.
        assertEquals(activity.webView.getWidth(), activity.magnifierView.magnifiedBitmap.getWidth());
        assertEquals(activity.webView.getHeight(), activity.magnifierView.magnifiedBitmap.getHeight());
        magnifier.performClick();
        // A second tap removes the magnifier view from its parent.
        assertNull(activity.magnifierView.getParent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
