/*
 * Tests how WXEntryActivity handles WeChat responses. A login code and share results are posted on
 * EventBus, failed logins are shown as toasts, and a mini-program pay result is passed to the
 * page's getAppPayCb script. Each response goes through the open SDK's message channel the way
 * WeChat sends it, and wechatAnswers then opens the screen that the send started.
 */
package com.alritra.shop.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import com.alritra.shop.Launcher;
import com.alritra.shop.StubServer;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.ShareMessageEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** Whoever listens for the login code and the share result (the login and product screens). */
    public static class Listener {
        /**
         * Keeps the posted messages in order; share results get a share: prefix to tell them apart
         * from login codes.
         */
        final List<String> heard = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            heard.add(e.getMessage());
        }

        @Subscribe
        public void on(ShareMessageEvent e) {
            heard.add("share:" + e.getMessage());
        }
    }

    private final Listener listener = new Listener();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Unregistered after each test so that later events do not reach this instance.
        EventBus.getDefault().unregister(listener);
        Launcher.endAll();
    }

    /** WeChat answers the app by starting its WXEntryActivity with the response (sent over the open SDK's channel). */
    static Activity wechatAnswers(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = b;
        args.content = "weixin://sendresp?appid=" + com.alritra.shop.Constant.WECHAT_APPID;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric only records the activity the SDK starts, so Launcher opens it here, and the
        // check confirms the response reached WXEntryActivity.
        Activity a = Launcher.open(Launcher.nextScreen());
        assertEquals(WXEntryActivity.class, a.getClass());
        return a;
    }

    @Test
    public void loginCodeAndShareResultArePosted() {
        Launcher.start(false);
        EventBus.getDefault().register(listener);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "081xYz";
        // A successful login finishes the screen at once and posts the code.
        assertTrue(wechatAnswers(auth).isFinishing());
        // The same response is sent again with an error. Cancel and denial only show a toast
        // (authorization cancelled, authorization failed) and post nothing, as the final list
        // shows.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(auth);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(auth);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        // A new share response has errCode 0, which is ERR_OK. A failed send, two lines below, is
        // posted as ERR_USER_CANCEL rather than as a send failure.
        wechatAnswers(share);
        share.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        wechatAnswers(share);
        assertEquals(List.of("081xYz", "share:ERR_OK", "share:ERR_USER_CANCEL"), listener.heard);
    }

    @Test
    public void miniProgramPayResultToldToThePage() {
        Launcher.start(false);
        WXLaunchMiniProgram.Resp pay = new WXLaunchMiniProgram.Resp();
        pay.extMsg = "TRUE";
        assertTrue(wechatAnswers(pay).isFinishing());
        // extMsg TRUE gives unipay true, while cancel gives false.
        assertEquals("javascript:getAppPayCb({\"unipay\":true})", Launcher.js("getAppPayCb"));
        pay.extMsg = "cancel";
        wechatAnswers(pay);
        assertEquals("javascript:getAppPayCb({\"unipay\":false})", Launcher.js("getAppPayCb"));
    }
}
