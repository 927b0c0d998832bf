/*
 * Opens the in-app web screen through the launcher's openWebview plug-in call and checks that
 * closing it is reported to the main page, whether the page itself asks to close or the user
 * presses Back. Each test reaches the screen through open(), against the replacement server
 * started once for the class. fromPage stands in for the page's JavaScript: it calls the
 * registered bridge object directly, then drains the main looper so the screen's reaction is in
 * place before the assertions.
 */
package com.alritra.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAlriTraWebViewActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Launcher.endAll();
    }

    /** The page's call into the web view's bridge, made as WebView does: on its own (JavaBridge) thread. */
    static void fromPage(View webView, String iface, String method, String... args) throws Exception {
        // The screen may hold a platform WebView or the com.tencent.smtt WebView wrapper; for the
        // wrapper, its inner platform view is the one whose shadow records the JavaScript
        // interfaces.
        android.webkit.WebView inner = webView instanceof android.webkit.WebView ? (android.webkit.WebView) webView
                : (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) webView).getView();
        Object bridge = shadowOf(inner).getJavascriptInterface(iface);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // Every argument is passed as a String, so the lookup asks for a method with args.length
        // String parameters; the two strings in the test below find call(String, String).
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        // An exception on another thread would not fail the test by itself, so it is kept in
        // failed and rethrown as an AssertionError after join.
        Thread t = new Thread(() -> {
            try {
                m.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        t.start();
        t.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
        // After join the bridge call has finished, and idle() then runs whatever it posted to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NewAlriTraWebViewActivity open() throws Exception {
        Launcher.start(false);
        Launcher.plugin("openWebview", "{\"name\":\"activity\",\"title\":\"秒杀活动\",\"url\":\"https://m.shop.example/#/activity/29\"}");
        return Launcher.open(Launcher.nextScreen());
    }

    @Test
    public void pageShownAndItsCloseToldToTheMainPage() throws Exception {
        NewAlriTraWebViewActivity a = open();
        assertEquals("秒杀活动", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        com.tencent.smtt.sdk.WebView web = a.findViewById(R.id.web_view);
        assertEquals("https://m.shop.example/#/activity/29", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // The second argument is a JSON text holding the data the page sends and a _dscbstub
        // callback name.
        fromPage(web, "_dsbridge", "call", "alritra.close", "{\"data\":{\"name\":\"activity\",\"type\":\"close\"},\"_dscbstub\":\"cb1\"}");
        assertTrue(a.isFinishing());
        String js = Launcher.js("colseWebviewNotice");
        assertTrue(js, js.contains("\"name\":\"activity\"") && js.contains("\"type\":\"close\""));
    }

    @Test
    public void backWithoutHistoryToldToTheMainPage() throws Exception {
        NewAlriTraWebViewActivity a = open();
        // With no page history, Back finishes the screen and the notice says type back instead of
        // close.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals("javascript:colseWebviewNotice({\"name\":\"activity\",\"type\":\"back\"})", Launcher.js("colseWebviewNotice"));
    }
}
