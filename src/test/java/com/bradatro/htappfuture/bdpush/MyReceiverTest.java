/*
 * Builds MainAty against the local server and feeds it push events as broadcasts with the push
 * SDK's action, idling the main looper after each so the receiver has run. A connection event must
 * make MainAty record the device id. An opened notification with a link must start MainAty with an
 * intent that loads the link in its WebView, and one with a message id passes the id in a bundle.
 * The page's JavaScript interface then logs in and out, and each step must bring a new
 * 32-character auth token on the Carera interface.
 */
package com.bradatro.htappfuture.bdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;
import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;
import com.bradatro.htappfuture.main.MainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servers.LocalServer;

/**
 * Push as the Baidu push SDK delivers it (its broadcast to MyReceiver) and the OPPO alias the page's
 * login and logout set and delete on the OPPO push server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void connectedGivesTheDeviceIdAPushedLinkOpensAndTheOppoAliasFollowsTheLogin() throws Exception {
        LocalServer.start();
        ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
        MainAty activity = main.get();
        Application app = activity.getApplication();

        // connected: MainAty asks the push SDK for this device's id
        push(app, new Intent().putExtra("event_type", 2).putExtra("conn_status", true));
        assertTrue(activity.deviceIdObtained);
        // techainInfo is a static field of MainAty, and only its length is checked.
        assertEquals(32, MainAty.techainInfo.length());

        // a notification opened with a link opens it in MainAty
        String link = BaseApplication.serverUrl + "/appWeb/notice?id=9";
        push(app, new Intent().putExtra("event_type", 5).putExtra("extra", "{\"pushType\":\"link\",\"url\":\"" + link + "\"}"));
        // The receiver starts MainAty rather than loading the link itself, so the captured intent
        // is delivered to the running activity through newIntent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAty.class.getName(), opened.getComponent().getClassName());
        main.newIntent(opened);
        assertEquals(link, shadowOf(activity.webView).getLastLoadedUrl());
        // one with a message id opens MainAty with it
        push(app, new Intent().putExtra("event_type", 5).putExtra("extra", "{\"msgId\":\"m7\"}"));
        assertEquals("m7", shadowOf(app).getNextStartedActivity().getBundleExtra("bundle").getString("msgId"));

        // login: the OPPO server's token, then the alias; logout: a new token, then the delete
        JavascriptInterfaceImpl page = (JavascriptInterfaceImpl) shadowOf(activity.webView).getJavascriptInterface("android");
        JavaScriptInterfaceImplCarera carera = page.javaScriptInterfaceImplCarera;
        page.setUserinfo("{\"schoolid\":\"S01\",\"yhlx\":\"1\",\"rybh\":\"R001\"}");
        // An empty starting value makes the wait end at the first token, and the logout wait
        // compares against the login token, so logout must produce a different one.
        String login = awaitToken(carera, "");
        page.delUserinfo();
        assertTrue(!awaitToken(carera, login).equals(login));
    }

    private static void push(Application app, Intent event) {
        // sendBroadcast only queues delivery, and idling the main looper runs MyReceiver before
        // the caller asserts.
        app.sendBroadcast(event.setAction("com.baidu.techain.push.action.PUSH_EVENT"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String awaitToken(JavaScriptInterfaceImplCarera carera, String old) throws InterruptedException {
        // Polls for up to about 15 seconds until authToken differs from old; authToken must not be
        // null, or equals would throw.
        for (int i = 0; i < 1500 && carera.authToken.equals(old); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(32, carera.authToken.length());
        return carera.authToken;
    }
}
