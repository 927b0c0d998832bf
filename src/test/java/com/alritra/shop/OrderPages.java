package com.alritra.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.Bridge;
import io.dcloud.feature.internal.sdk.SDK;
import java.util.List;
import org.json.JSONArray;
import org.robolectric.Robolectric;

/** The product and order screens opened as the page opens them: the launcher, then a plug-in call through the bridge. */
public final class OrderPages {
    public static JNMainActivity main;
    public static String token;
    private static final List<org.robolectric.android.controller.ActivityController<?>> OPEN = new java.util.ArrayList<>();

    private OrderPages() {}

    /** Starts the launcher (guide seen), logs the shop user in when asked, calls the plug-in and returns the intent it starts. */
    public static Intent open(String method, int productId, boolean login) throws Exception {
        return open(method, productId, login ? "shop" : null);
    }

    /** who: null (no user), "shop" (the seeded shop) or "new" (a new user signed in by SMS code, with no addresses, envelopes or orders). */
    public static Intent open(String method, int productId, String who) throws Exception {
        com.blankj.utilcode.util.SPUtils.getInstance().put("viewpage", true);
        main = keep(Robolectric.buildActivity(JNMainActivity.class).setup()).get();
        TestUtil.until("web app", () -> !SDK.obtainAllIWebview().isEmpty());
        while (shadowOf(main).getNextStartedActivity() != null) ; // the launcher's own start-up requests
        token = who == null ? null : who.equals("shop") ? TestUtil.loginShop() : newUser();
        Bridge.exec(page(), "JNNativePlugin", method, new JSONArray().put("{\"product_id\":" + productId + "}"));
        Intent[] next = new Intent[1];
        TestUtil.until(method + " opens a screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs a new mobile in with the code the SMS gateway stand-in received, stored as the login screen stores it. */
    static String newUser() throws Exception {
        String mobile = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        String key = TestUtil.get("https://mi.shop.example/user/encrypt/key").getAsJsonObject("data").get("pub_key").getAsString();
        TestUtil.post("https://mi.shop.example/user/sms/send", "mobile", com.alritra.shop.common.utils.Base64Utils.encryptByPublicKey(mobile, key));
        String code = TestUtil.get("https://mi.shop.example/stub/sms?mobile=" + mobile).get("code").getAsString();
        JsonObject o = TestUtil.post("https://mi.shop.example/user/login/sms", "mobile", mobile, "verification_code", code);
        com.blankj.utilcode.util.SPUtils.getInstance().put("token", o.get("token").getAsString());
        com.blankj.utilcode.util.SPUtils.getInstance().put("user_id", o.getAsJsonObject("data").get("user_id").getAsString());
        return o.get("token").getAsString();
    }

    /** Adds a consignee to the signed-in user's book (as the consignee screens do), returns its id. */
    public static int addConsignee(String name, String region) throws Exception {
        return post("https://api.shop.example/v2/ecapi.consignee.add", "name", name, "mobile", "13912345678", "region", region,
                "address", "中山路1号", "is_wechat", "1").getAsJsonObject("consignee").get("id").getAsInt();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return keep(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    public static <C extends org.robolectric.android.controller.ActivityController<?>> C keep(C c) {
        OPEN.add(c);
        return c;
    }

    /** Closes the screens a test opened, so they stop answering events posted in later tests. */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already on its way out
            }
        }
        OPEN.clear();
    }

    public static IWebview page() {
        return SDK.obtainAllIWebview().get(0);
    }

    /** The scripts the page was handed, from the n-th on. */
    public static List<String> scripts() {
        return Bridge.evaluated(page());
    }

    /** A form POST to the server as the logged-in user. */
    public static JsonObject post(String url, String... nameValues) throws Exception {
        String[] a = java.util.Arrays.copyOf(nameValues, nameValues.length + 2);
        a[a.length - 2] = "token";
        a[a.length - 1] = token;
        return TestUtil.post(url, a);
    }
}
