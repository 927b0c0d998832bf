/*
 * Tests the login screens (SMS code, picture code, password, WeChat authorisation with phone
 * binding, and the terms page). It starts the main screen, calls the native plug-in from its web
 * view as the page does, and drives the screens that call opens against the stub server. Screens
 * are built through open, which records their controllers in started so that close can destroy
 * them. Events go to one shared Events subscriber, registered in fromPage and unregistered and
 * emptied after each test. The stub's sms endpoint exposes the codes a person would read, and
 * lastCall reads back the scripts the app ran in the web view.
 */
package com.alritra.shop.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.alritra.shop.JNMainActivity;
import com.alritra.shop.R;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.utils.Base64Utils;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.ui.widget.ActivationCodeView;
import com.alritra.shop.wxapi.WXEntryActivity;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import io.dcloud.feature.internal.sdk.Bridge;
import io.dcloud.feature.internal.sdk.SDK;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login screen jobs from the page's call, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class JNLoginActivityTest {
    /** What the screens post on EventBus. */
    public static class Events {
        /**
         * Messages from both event types, kept in arrival order, so tests can assert the exact
         * sequence.
         */
        public final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(RefreshLoginEvent e) {
            seen.add(e.getMessage());
        }

        @Subscribe
        public void on(MessageEvent e) {
            seen.add(e.getMessage());
        }
    }

    /**
     * Static because EventBus and the application outlive each test instance. closeAll unregisters
     * it and empties its list.
     */
    static final Events events = new Events();
    /**
     * Controllers for the screens open built, plus the launcher, kept so they can be destroyed
     * later in lifecycle order.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** EventBus outlives each test's application: screens left open would answer the next test's events. */
    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        // Destroys every tracked screen, finished or not, before the collector is unregistered.
        close(false);
        // Guarded because a test may end before fromPage has registered the collector.
        if (EventBus.getDefault().isRegistered(events)) EventBus.getDefault().unregister(events);
        events.seen.clear();
    }

    static String newMobile() {
        // "139" followed by eight zero-padded random digits gives an 11-digit number that is
        // likely unknown to the stub. For example, nextInt 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Starts the launcher; the page then calls the plug-in's method; returns the screen it opens. */
    static <T extends Activity> T fromPage(String method, JSONArray args, Class<T> screen) throws Exception {
        // Set before setup so the launcher finds the flag when it is created.
        SPUtils.getInstance().put("viewpage", true);
        started.add(Robolectric.buildActivity(JNMainActivity.class).setup());
        while (nextStarted() != null) ; // the launcher's own permission request
        // Registered only now, so the collector sees events from the plug-in call onward.
        EventBus.getDefault().register(events);
        // Calls the named plug-in method on the first web view, with args as its JSON arguments,
        // the way the page does.
        Bridge.exec(SDK.obtainAllIWebview().get(0), "JNNativePlugin", method, args);
        // A one-element array lets the wait's lambda hand the found intent back out.
        Intent[] next = new Intent[1];
        TestUtil.until(screen.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        return open(screen, next[0]);
    }

    static JNLoginActivity openLogin() throws Exception {
        return fromPage("setNativeLogin", new JSONArray(), JNLoginActivity.class);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Destroys the finished screens (or all), as Android does soon after finish(). */
    static void close(boolean onlyFinished) {
        // Loops over a copy because entries are removed from started during the loop.
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (onlyFinished && !c.get().isFinishing()) continue;
            try {
                // Pause, stop and destroy run in lifecycle order. A screen that is already paused
                // or stopped makes this throw, and the exception is ignored so the screen is still
                // dropped from started.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or stopped
            }
            started.remove(c);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Screens that have already finished are destroyed before the next one opens, so they
        // cannot react to later events.
        close(true);
        assertNotNull("nothing started", intent);
        // Fails unless the intent targets the expected screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        return c.get();
    }

    static List<String> scripts() {
        // The scripts evaluated in the first web view, oldest first.
        return Bridge.evaluated(SDK.obtainAllIWebview().get(0));
    }

    static JSONObject lastCall(String fn) throws Exception {
        List<String> s = scripts();
        // Scans backwards for the latest call of fn and parses its one JSON argument. The cut
        // skips "javascript:" (11 characters), the name and "(", which is fn.length()+12, and
        // drops the final ")". For getUserInfo that skips 23 characters.
        for (int i = s.size() - 1; i >= 0; i--)
            if (s.get(i).startsWith("javascript:" + fn + "("))
                return new JSONObject(s.get(i).substring(fn.length() + 12, s.get(i).length() - 1));
        throw new AssertionError("no " + fn + " in " + s);
    }

    static JsonObject inbox(String mobile) throws Exception {
        // A stub-only endpoint reporting, for a mobile, the last SMS code, its type and any
        // pending picture code.
        return TestUtil.get("https://mi.shop.example/stub/sms?mobile=" + mobile);
    }

    /** The picture code the server last drew for this mobile, or null (a check uses it up). */
    static String captcha(String mobile) {
        try {
            JsonObject o = inbox(mobile);
            return o.get("captcha").isJsonNull() ? null : o.get("captcha").getAsString();
        } catch (Exception e) {
            // Rethrown unchecked so captcha can be called inside the until lambdas.
            throw new IllegalStateException(e);
        }
    }

    static String sms(String mobile) throws Exception {
        return inbox(mobile).get("code").getAsString();
    }

    /** Earlier sends to this mobile (as another device would make them), so that the next asks for a picture code. */
    static void sentBefore(String mobile, int times) throws Exception {
        // The mobile is encrypted with the server's public key and URL-encoded, the same form the
        // app sends. Each call counts as one send.
        String key = TestUtil.get("https://mi.shop.example/user/encrypt/key").getAsJsonObject("data").get("pub_key").getAsString();
        for (int i = 0; i < times; i++)
            TestUtil.get("https://mi.shop.example/user/sms/send?mobile=" + URLEncoder.encode(Base64Utils.encryptByPublicKey(mobile, key), "UTF-8"));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Dialog pictureDialog() {
        // Waits for a dialog that contains the code boxes, so an earlier latest dialog without
        // them is not taken.
        TestUtil.until("picture code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_verification) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the SMS code from a screen and types it in, as a person reading the SMS would. */
    static void sendAndTypeCode(Activity a, int send, int phoneField, int codeField, String mobile) throws Exception {
        type(a, phoneField, mobile);
        Button b = a.findViewById(send);
        b.performClick();
        // A label starting with 已发送 means the send was accepted and the countdown has started. The
        // code is read from the inbox only after that.
        TestUtil.until("code sent", () -> b.getText().toString().startsWith("已发送"));
        type(a, codeField, sms(mobile));
    }

    static void assertStoredLogin(String mobile) {
        SPUtils sp = SPUtils.getInstance();
        // The token must be 32 characters and token_time a yyyy-MM-dd HH:mm:ss string. site_code
        // must equal city_code with an S in front.
        assertEquals(32, sp.getString("token").length());
        assertTrue(sp.getString("token_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(mobile, sp.getString("user_name"));
        assertEquals(mobile, sp.getString("contacts_mobile"));
        assertFalse(sp.getString("city_code").isEmpty());
        assertEquals("S" + sp.getString("city_code"), sp.getString("site_code"));
        assertFalse(sp.getString("user_id").isEmpty());
        assertFalse(sp.getString("user_type").isEmpty());
    }

    @Test
    public void smsCodeLoginOfExistingUser() throws Exception {
        JNLoginActivity a = openLogin();
        // The login starts from a mobile that already has an account on the stub.
        sendAndTypeCode(a, R.id.btn_sendCode, R.id.edt_username, R.id.edt_password, "13800000001");
        assertEquals("验证码已发送", toast());
        // The send button stays unclickable while the countdown runs.
        assertFalse(a.findViewById(R.id.btn_sendCode).isClickable());
        a.findViewById(R.id.btn_login).performClick();
        TestUtil.until("logged in", a::isFinishing);
        assertStoredLogin("13800000001");
        assertEquals("2", SPUtils.getInstance().getString("user_type"));
        JSONObject info = lastCall("getUserInfo");
        assertEquals("sms", info.getString("sign_type"));
        assertTrue(info.getBoolean("is_login"));
        assertEquals(SPUtils.getInstance().getString("token"), info.getJSONObject("sign_res").getString("token"));
        // A completed login posts LOGIN_OK and then Socket, with nothing before them.
        assertEquals(List.of("LOGIN_OK", "Socket"), events.seen);
    }

    @Test
    public void sendButtonWaits120Seconds() throws Exception {
        JNLoginActivity a = openLogin();
        Button send = a.findViewById(R.id.btn_sendCode);
        sendAndTypeCode(a, R.id.btn_sendCode, R.id.edt_username, R.id.edt_password, newMobile());
        assertFalse(send.isClickable());
        // Advances the main looper's clock. After 60 s the label shows 59 s left, and 61 s more
        // ends the wait, restoring the label and making the button clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("已发送(59s)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void pictureCodeWhenServerAsksForIt() throws Exception {
        String mobile = newMobile();
        // Three earlier sends make the stub ask for a picture code on the next send.
        sentBefore(mobile, 3);
        // The earlier code is kept to prove a fresh SMS code is sent after the picture check
        // passes.
        String before = sms(mobile);
        JNLoginActivity a = openLogin();
        type(a, R.id.edt_username, mobile);
        a.findViewById(R.id.btn_sendCode).performClick();
        Dialog d = pictureDialog();
        TestUtil.until("picture loaded", () -> captcha(mobile) != null);
        String shown = captcha(mobile);
        ActivationCodeView boxes = d.findViewById(R.id.edt_verification);
        // Typing into the boxes' EditText submits the code once it is full. The ternary picks a
        // string that differs from the shown code, so this first try must fail.
        EditText input = (EditText) boxes.getChildAt(1);
        input.setText(shown.equals("AAAA") ? "BBBB" : "AAAA");
        TestUtil.until("wrong code refused", () -> "图形验证码错误".equals(toast()));
        // A wrong code clears the boxes and keeps the dialog open.
        assertEquals("", boxes.getInputContent());
        assertTrue(d.isShowing());
        // The failed check used up the old code, so this waits for the newly drawn one.
        TestUtil.until("new picture", () -> captcha(mobile) != null);
        input.setText(captcha(mobile));
        Button send = a.findViewById(R.id.btn_sendCode);
        TestUtil.until("code sent", () -> send.getText().toString().startsWith("已发送"));
        assertFalse(d.isShowing());
        assertNotEquals(before, sms(mobile));
        // The stub records the send as a LOGIN code.
        assertEquals("LOGIN", inbox(mobile).get("type").getAsString());
    }

    @Test
    public void smsLoginOfNewUserFromAddCart() throws Exception {
        // Starting without a token sends the add-cart call to the login screen.
        SPUtils.getInstance().remove("token");
        String mobile = newMobile();
        JNLoginActivity a = fromPage("product_addcart_click", new JSONArray().put("{\"product_id\":\"1\"}"), JNLoginActivity.class);
        sendAndTypeCode(a, R.id.btn_sendCode, R.id.edt_username, R.id.edt_password, mobile);
        a.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // A mobile with no account is sent to the user type screen, carrying the login answer and
        // its fields, instead of being logged in.
        TestUtil.until("user type screen", () -> (next[0] = nextStarted()) != null);
        assertEquals(JNRegisteredUserTypeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("sms", next[0].getStringExtra("sign_type"));
        assertEquals(mobile, next[0].getStringExtra("user_name"));
        JSONObject reply = new JSONObject(next[0].getStringExtra("mUserInfo"));
        assertEquals(reply.getString("token"), next[0].getStringExtra("token"));
        assertEquals(reply.getJSONObject("data").getString("user_id"), next[0].getStringExtra("user_id"));
        assertFalse(a.isFinishing());
        // The login screen stays open with the phone field cleared, and an analytics event is sent
        // to the page.
        assertEquals("", ((TextView) a.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("signup_btn", lastCall("normalAnalytics").getString("eventId"));
        // No token is stored at this point.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void passwordLoginAndItsResultCodes() throws Exception {
        JNLoginActivity a = openLogin();
        a.findViewById(R.id.tv_password_login).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_login_password).getVisibility());
        // 1011: wrong password
        type(a, R.id.edt_pws_username, "13800000001");
        type(a, R.id.edt_pws_password, "abc1234");
        a.findViewById(R.id.btn_pws_login).performClick();
        TestUtil.until("refused", () -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // 1010: no password set for this account -> back to the SMS login with the phone filled in
        String mobile = newMobile();
        type(a, R.id.edt_pws_username, mobile);
        a.findViewById(R.id.btn_pws_login).performClick();
        TestUtil.until("switched to SMS login", () -> a.findViewById(R.id.view_login_code).getVisibility() == View.VISIBLE);
        assertEquals("该账号未设置密码，请使用验证码登录", toast());
        assertEquals(View.GONE, a.findViewById(R.id.view_login_password).getVisibility());
        assertEquals(mobile, ((TextView) a.findViewById(R.id.edt_username)).getText().toString());
        // Switching back to the SMS view clears the password field and carries the mobile over.
        assertEquals("", ((TextView) a.findViewById(R.id.edt_pws_password)).getText().toString());
        // 0: the right password, encrypted with the server's key
        a.findViewById(R.id.tv_password_login).performClick();
        type(a, R.id.edt_pws_username, "13800000001");
        type(a, R.id.edt_pws_password, "abc123");
        a.findViewById(R.id.btn_pws_login).performClick();
        TestUtil.until("logged in", a::isFinishing);
        assertStoredLogin("13800000001");
        assertEquals("password", lastCall("getUserInfo").getString("sign_type"));
        assertTrue(lastCall("getUserInfo").getBoolean("is_login"));
        assertEquals(List.of("LOGIN_OK", "Socket"), events.seen);
    }

    /** The WeChat app answers the auth request as it does: an intent to wxapi.WXEntryActivity that the SDK reads. */
    static void wechatAnswers(String code) {
        // errCode 0 is a successful authorisation.
        wechatAnswers(code, 0);
    }

    static void wechatAnswers(String code, int errCode) {
        // The response is written into a bundle along with the SDK token key and sent to this
        // app's package. That starts WXEntryActivity, which the SDK uses to read the response.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        resp.state = "alritra_wechat";
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = b;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The entry screen handles the answer and finishes at once.
        WXEntryActivity entry = open(WXEntryActivity.class, nextStarted());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginBindsPhoneThenSignsInDirectly() throws Exception {
        // A random prefix makes the WeChat identity new on each run. The numbered suffix makes
        // each authorisation code distinct.
        String person = "p" + new Random().nextInt(1_000_000);
        JNLoginActivity a = openLogin();
        a.findViewById(R.id.lay_wechat_login).performClick();
        // Waits for the analytics script, so the authorisation request has gone out before it is
        // answered.
        TestUtil.until("analytics", () -> scripts().stream().anyMatch(s -> s.contains("land_wx_btn")));
        wechatAnswers(person + "_1");
        Intent[] next = new Intent[1];
        TestUtil.until("binding screen", () -> (next[0] = nextStarted()) != null);
        // An openid not yet bound to a mobile leads to the binding screen, which carries the
        // openid.
        assertNotNull(next[0].getStringExtra("openid"));
        JNWeChatJointLoginActivity j = open(JNWeChatJointLoginActivity.class, next[0]);
        assertEquals("联合登录", ((TextView) j.findViewById(R.id.tv_title)).getText().toString());
        TextView nick = j.findViewById(R.id.tv_nickname);
        // The nickname comes from the WeChat profile, which loads asynchronously.
        TestUtil.until("WeChat nickname", () -> nick.getText().toString().startsWith("微信用户"));
        sendAndTypeCode(j, R.id.btn_bingWechat_sendCode, R.id.edt_bingWechat_mobile, R.id.edt_bingWechat_code, "13800000001");
        assertEquals("验证码已发送！", toast());
        j.findViewById(R.id.btn_bingWechat_login).performClick();
        TestUtil.until("bound and logged in", j::isFinishing);
        assertTrue("FinishLogin closes the login screen", a.isFinishing());
        assertEquals("land_bindphone_wx_btn", lastCall("normalAnalytics").getString("eventId"));
        JSONObject info = lastCall("getUserInfo");
        assertEquals("wechat", info.getString("sign_type"));
        assertTrue(info.getBoolean("is_login"));
        assertEquals(SPUtils.getInstance().getString("token"), info.getJSONObject("sign_res").getString("token"));
        // The received code is posted first, then FinishLogin, then the two login events.
        assertEquals(List.of(person + "_1", "FinishLogin", "LOGIN_OK", "Socket"), events.seen);
        // the same WeChat person signs in again: the openid is bound now, so the login screen logs in at once
        events.seen.clear();
        // Opened directly rather than through the page, since the launcher and collector are still
        // in place.
        JNLoginActivity again = open(JNLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), JNLoginActivity.class));
        again.findViewById(R.id.lay_wechat_login).performClick();
        wechatAnswers(person + "_2");
        TestUtil.until("logged in", again::isFinishing);
        assertStoredLogin("13800000001");
        assertEquals("wechat", lastCall("getUserInfo").getString("sign_type"));
        assertEquals(List.of(person + "_2", "LOGIN_OK", "Socket"), events.seen);
    }

    @Test
    public void wechatRefusalsAndBindingANewMobile() throws Exception {
        String person = "q" + new Random().nextInt(1_000_000);
        JNLoginActivity a = openLogin();
        assertEquals("no WeChat app on this device", View.GONE, a.findViewById(R.id.lay_wechat_login).getVisibility());
        // Cancel (-2) and failure (-4) only show toasts and post nothing.
        wechatAnswers(null, -2);
        assertEquals("授权取消", toast());
        wechatAnswers(null, -4);
        assertEquals("授权失败", toast());
        assertEquals(List.of(), events.seen);
        wechatAnswers(person + "_1");
        Intent[] next = new Intent[1];
        TestUtil.until("binding screen", () -> (next[0] = nextStarted()) != null);
        // Answering again with the same code makes the stub refuse it as already used.
        wechatAnswers(person + "_1");
        TestUtil.until("code used twice", () -> "微信登录授权失败：code been used".equals(toast()));
        JNWeChatJointLoginActivity j = open(JNWeChatJointLoginActivity.class, next[0]);
        String mobile = newMobile();
        sendAndTypeCode(j, R.id.btn_bingWechat_sendCode, R.id.edt_bingWechat_mobile, R.id.edt_bingWechat_code, mobile);
        j.findViewById(R.id.btn_bingWechat_login).performClick();
        // Binding a mobile with no account moves on to registration. The binding screen stays open
        // and no token is stored.
        TestUtil.until("registration", () -> (next[0] = nextStarted()) != null);
        assertEquals(JNRegisteredUserTypeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("wechat", next[0].getStringExtra("sign_type"));
        assertEquals(mobile, next[0].getStringExtra("user_name"));
        assertFalse(j.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void wechatBindingScreenClosedBeforeItsAnswers() throws Exception {
        JNLoginActivity a = openLogin();
        a.findViewById(R.id.lay_wechat_login).performClick();
        wechatAnswers("c" + new Random().nextInt(1_000_000) + "_1");
        Intent[] next = new Intent[1];
        TestUtil.until("binding screen", () -> (next[0] = nextStarted()) != null);
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on any thread are caught by swapping the default handler, and finally
        // restores the old one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // closed before the WeChat profile arrives, then another closed right after its login is pressed
            Robolectric.buildActivity(JNWeChatJointLoginActivity.class, next[0]).setup().pause().stop().destroy();
            JNWeChatJointLoginActivity j = open(JNWeChatJointLoginActivity.class, next[0]);
            sendAndTypeCode(j, R.id.btn_bingWechat_sendCode, R.id.edt_bingWechat_mobile, R.id.edt_bingWechat_code, "13800000001");
            j.findViewById(R.id.btn_bingWechat_login).performClick();
            close(false);
            // Forty rounds of 50 ms looper time plus a real 50 ms sleep, about two seconds, let
            // late answers reach both destroyed screens.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void serviceTermsShowTheDocument() throws Exception {
        JNLoginActivity a = openLogin();
        // Fetches the same document the screen uses, to compare its title and content.
        JsonObject doc = TestUtil.post("https://operation-api.shop.example/api/v3/app/get.doc", "type_id", "1").getAsJsonObject("data");
        // Keeps clicking until an intent carries the document title, since the document loads
        // after the screen opens. nextStarted consumes the intents from earlier clicks.
        TestUtil.until("terms loaded", () -> {
            a.findViewById(R.id.tv_clause).performClick();
            Intent i = nextStarted();
            return i != null && doc.get("title").getAsString().equals(i.getStringExtra("title"));
        });
        a.findViewById(R.id.tv_clause).performClick();
        Intent i = nextStarted();
        assertEquals(doc.get("content").getAsString(), i.getStringExtra("content"));
        JNWebViewActivity w = open(JNWebViewActivity.class, i);
        assertEquals(doc.get("title").getAsString(), ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
        // The web view receives HTML through loadDataWithBaseURL, and that HTML must contain the
        // document content.
        String html = shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(doc.get("content").getAsString()));
    }

    @Test
    public void inputChecksAndLoginButtonState() throws Exception {
        JNLoginActivity a = openLogin();
        Button login = a.findViewById(R.id.btn_login);
        assertFalse("disabled until phone and code are in", login.isClickable());
        // performClick runs the listener even while a button is not clickable, so each input check
        // can be seen through its toast. An empty phone fails first.
        a.findViewById(R.id.btn_sendCode).performClick();
        assertEquals("手机号码错误", toast());
        // Ten digits are still refused.
        type(a, R.id.edt_username, "1380000000");
        a.findViewById(R.id.btn_sendCode).performClick();
        assertEquals("手机号码错误", toast());
        type(a, R.id.edt_username, "13800000001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码不能为空", toast());
        // Five characters keep login disabled. The field keeps at most six, so typing seven leaves
        // 123456 and enables the button.
        type(a, R.id.edt_password, "12345");
        assertFalse(login.isClickable());
        type(a, R.id.edt_password, "1234567");
        assertEquals("123456", ((TextView) a.findViewById(R.id.edt_password)).getText().toString());
        assertTrue(login.isClickable());
        // The typed phone has been saved under account.
        assertEquals("13800000001", SPUtils.getInstance().getString("account"));
        a.findViewById(R.id.btn_login).performClick();
        // A code the stub never sent is refused, and the screen stays open.
        TestUtil.until("wrong code refused", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(a.isFinishing());
        // password view: 6-20 characters enable the button
        a.findViewById(R.id.tv_password_login).performClick();
        // Switching views carries the phone over into the password view.
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.edt_pws_username)).getText().toString());
        Button pws = a.findViewById(R.id.btn_pws_login);
        // Five characters keep the password button disabled, and six enable it.
        type(a, R.id.edt_pws_password, "abc12");
        assertFalse(pws.isClickable());
        type(a, R.id.edt_pws_password, "abc123");
        assertTrue(pws.isClickable());
        // An empty password is caught on click with its own toast.
        type(a, R.id.edt_pws_password, "");
        a.findViewById(R.id.btn_pws_login).performClick();
        assertEquals("密码不能为空", toast());
    }
}
