/*
 * Calls the launcher's JNNativePlugin methods the way the page does and checks their effects:
 * which screen each starts and with which extras, the values handed back to the page, what is
 * written to SPUtils, and the WeChat pay launch. Each test starts with Launcher.start(false)
 * against the replacement server, which is started once for the class, and ends with
 * Launcher.endAll. A started screen is checked by the class named in its intent and, where it can
 * run here, by opening it and asserting that it does not finish at once.
 */
package com.alritra.shop.plugin;

import static com.alritra.shop.Launcher.nextScreen;
import static com.alritra.shop.Launcher.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.alritra.shop.EChatWebViewActivity;
import com.alritra.shop.JNLiveActivity;
import com.alritra.shop.JNShowingLiveActivity;
import com.alritra.shop.Launcher;
import com.alritra.shop.NewAlriTraWebViewActivity;
import com.alritra.shop.StubServer;
import com.alritra.shop.TestUtil;
import com.alritra.shop.common.api.bean.ProductIdBean;
import com.alritra.shop.ui.activity.JNLoginActivity;
import com.alritra.shop.ui.activity.JNTakeGuestsOrderActivity;
import com.alritra.shop.ui.activity.JNTakeOrderActivity;
import com.alritra.shop.ui.activity.JNVersionInformationActivity;
import com.blankj.utilcode.util.SPUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JNNativePluginTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Launcher.endAll();
    }

    /** The screen the intent names opens with it and stays open. */
    static Activity opens(Intent i, Class<?> screen) {
        // The class name is compared before the screen is built, so a plug-in that picked another
        // screen fails with a clear message.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity a = Launcher.open(i);
        // If the screen is finishing right after set-up, it closed itself while opening with this
        // intent.
        assertFalse(screen.getSimpleName() + " stays open", a.isFinishing());
        return a;
    }

    @Test
    public void versionLoginAndWebScreensOpen() throws Exception {
        Launcher.start(false);
        // launchInfoSurface hands the page nothing back; only the screen it starts is checked.
        assertNull(plugin("launchInfoSurface", null));
        opens(nextScreen(), JNVersionInformationActivity.class);
        plugin("setNativeLogin", null);
        opens(nextScreen(), JNLoginActivity.class);
        plugin("openWebview", "{\"name\":\"e-chat\",\"title\":\"在线客服\",\"url\":\"https://m.shop.example/h5/echat/index\"}");
        Intent chat = nextScreen();
        assertEquals("https://m.shop.example/h5/echat/index", chat.getStringExtra("url"));
        assertEquals("在线客服", chat.getStringExtra("title"));
        opens(chat, EChatWebViewActivity.class);
        plugin("openWebview", "{\"name\":\"activity\",\"title\":\"秒杀活动\",\"url\":\"https://m.shop.example/#/activity/29\"}");
        Intent web = nextScreen();
        assertEquals("activity", web.getStringExtra("name"));
        opens(web, NewAlriTraWebViewActivity.class);
    }

    @Test
    public void productScreensOpenAndTheCartAsksForLoginFirst() throws Exception {
        Launcher.start(false);
        // product_id arrives as JSON and leaves as a ProductIdBean extra carrying the same number,
        // 1.
        plugin("product_detail_click", "{\"product_id\":1}");
        Intent detail = nextScreen();
        assertEquals(1, ((ProductIdBean) detail.getSerializableExtra("product_id")).getProduct_id());
        opens(detail, JNTakeGuestsOrderActivity.class);
        // Without a stored token the cart call opens the login screen; after loginShop the same
        // call opens the order screen with source set to plugin.
        plugin("product_addcart_click", "{\"product_id\":1}");
        opens(nextScreen(), JNLoginActivity.class);
        TestUtil.loginShop();
        plugin("product_addcart_click", "{\"product_id\":1}");
        Intent order = nextScreen();
        assertEquals("plugin", order.getStringExtra("source"));
        opens(order, JNTakeOrderActivity.class);
    }

    /** What the page hands over for a room: the room as the live API describes it. */
    static String liveInfo(String room) throws Exception {
        // Passes the room's data object unchanged, without the fields LiveRooms.liveInfo adds,
        // since this test only checks which screen is started.
        return "{\"liveInfo\":" + TestUtil.get("https://mi.shop.example/live/room/query/" + room).get("data") + "}";
    }

    /** The live screens are only started here: their player (LiteAV) has no native code under Robolectric. */
    @Test
    public void liveRoomStartsTheLiveOrThePlaybackScreen() throws Exception {
        Launcher.start(false);
        // Rooms 101 and 104 of the replacement server lead to JNLiveActivity and
        // JNShowingLiveActivity respectively, and the live_info extra is the exact string the page
        // passed.
        String live = liveInfo("101");
        plugin("live_room_click", live);
        Intent i = nextScreen();
        assertEquals(JNLiveActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(live, i.getStringExtra("live_info"));
        plugin("live_room_click", liveInfo("104"));
        assertEquals(JNShowingLiveActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void valuesForThePage() throws Exception {
        Launcher.start(false);
        // With nothing stored, each getter answers a quoted empty string. Once a value is set, the
        // answer is a JSON text quoted again as a string, as JSONObject.quote builds it.
        assertEquals("\"\"", plugin("getDeviceToken", null));
        SPUtils.getInstance().put("deviceToken", "Ak3x");
        assertEquals(JSONObject.quote("{\"token\":\"Ak3x\"}"), plugin("getDeviceToken", null));
        assertEquals(JSONObject.quote("{\"version\":\"1.0.0\"}"), plugin("getAppVersion", null));
        assertEquals(JSONObject.quote("{\"channelName\":\"official\"}"), plugin("getChannelName", null));
        assertEquals("\"\"", plugin("getAMapLocation", null));
        // The stored payload holds its json field as an escaped string; getPushJson returns it
        // with that field expanded into an object, and the next call answers empty.
        SPUtils.getInstance().put("custom", "{\"json\":\"{\\\"page\\\":\\\"order\\\"}\"}");
        assertEquals(JSONObject.quote("{\"json\":{\"page\":\"order\"}}"), plugin("getPushJson", null));
        assertEquals("\"\"", plugin("getPushJson", null));
        // getCityRegionId answers nothing; it stores region_id as city_code and region_name as
        // city_name.
        plugin("getCityRegionId", "{\"region_id\":104104102,\"region_name\":\"杭州\"}");
        assertEquals("104104102", SPUtils.getInstance().getString("city_code"));
        assertEquals("杭州", SPUtils.getInstance().getString("city_name"));
        TestUtil.loginShop();
        plugin("setNativateLogout", null);
        // until is used because the three keys may be cleared after the plug-in call returns.
        TestUtil.until("logged out", () -> SPUtils.getInstance().getString("token").isEmpty()
                && SPUtils.getInstance().getString("user_id").isEmpty() && SPUtils.getInstance().getString("contacts_mobile").isEmpty());
    }

    /** WeChat's side of the mini-program launch: the open SDK asks WeChat's provider with the request's fields. */
    public static class WeChatProvider extends android.content.ContentProvider {
        /**
         * Set only by a launch query, which may come in on another thread than the test's, so the
         * field is volatile.
         */
        static volatile java.util.List<String> launched;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] args, String o) {
            // Only the launch path is recorded; the request's fields arrive as selection
            // arguments, so the test finds them by value.
            if (uri.getPath().endsWith("/launchWXMiniprogram")) launched = java.util.Arrays.asList(args);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void wxJoinpayLaunchesThePayMiniProgramWhenOnline() throws Exception {
        Launcher.start(false);
        // Registers the stub under WeChat's provider authority, so that the open SDK's query
        // reaches this class.
        org.robolectric.Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        String rc = "{\"order_amout\":\"12.50\",\"payee_name\":\"江南\",\"original_id\":\"gh_3f2a\",\"product_name\":\"苹果\","
                + "\"trx_no\":\"T100\",\"app_id\":\"wx01\",\"order_no\":\"O100\"}";
        // rcResult, itself a JSON text, goes inside data, and params stays empty.
        String pay = new JSONObject().put("params", new JSONObject()).put("data", new JSONObject().put("rcResult", rc)).toString();
        plugin("wxJoinpay", pay);
        TestUtil.until("WeChat asked", () -> WeChatProvider.launched != null);
        assertTrue(WeChatProvider.launched.toString(), WeChatProvider.launched.contains("gh_3f2a"));
        // The mini-program path embeds the rc_result JSON, so trx_no and order_no must both appear
        // in it.
        String path = WeChatProvider.launched.stream().filter(a -> a != null && a.startsWith("/pages/payIndex/payIndex?rc_result=")).findFirst().get();
        assertTrue(path, path.contains("\"trx_no\":\"T100\"") && path.contains("\"order_no\":\"O100\""));
        assertTrue(WeChatProvider.launched.contains("2"));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the plug-in shows the failure toast and WeChat is never asked,
        // which is checked by launched staying null.
        shadowOf(cm).setActiveNetworkInfo(null);
        WeChatProvider.launched = null;
        plugin("wxJoinpay", pay);
        assertEquals("网路连接失败,请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatProvider.launched);
    }
}
