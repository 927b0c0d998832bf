/*
 * Helps tests wait for the app's background work and talk to the replacement server directly.
 * until alternates between advancing the paused main looper and sleeping, so that answers arriving
 * on other threads get delivered. get and post send plain OkHttp requests and parse each reply as
 * a JSON object. loginShop uses them to sign the seeded user in and stores the session keys in
 * SPUtils.
 */
package com.alritra.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.alritra.shop.common.utils.Base64Utils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Shared test helpers: wait for what the app does on other threads, and a logged-in user of the replacement server. */
public final class TestUtil {
    /**
     * A single client serves all requests, so its connection pool is shared across tests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestUtil() {}

    /** Runs the main looper until cond holds (network answers arrive on other threads), at most 20 s. */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            // Each round advances the main looper's clock by 50 ms and runs what falls due, then
            // sleeps 20 ms of real time so other threads can post; a task delayed by 1.5 s is
            // therefore reached after about 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything that the final round or the other threads posted before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JsonObject get(String url) throws Exception {
        return call(new Request.Builder().url(url).build());
    }

    public static JsonObject post(String url, String... nameValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments are name/value pairs in order; an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < nameValues.length; i += 2) form.add(nameValues[i], nameValues[i + 1]);
        return call(new Request.Builder().url(url).post(form.build()).build());
    }

    private static JsonObject call(Request request) throws Exception {
        try (okhttp3.Response r = HTTP.newCall(request).execute()) {
            // The body must parse as a JSON object, and an array or non-JSON text throws;
            // try-with-resources closes the response after the read.
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** The seeded shop user (13800000001 / abc123) logs in by password; the keys are stored as the login screen stores them. */
    public static String loginShop() throws Exception {
        // The public key is fetched first, because the password is sent encrypted with it.
        String key = get("https://mi.shop.example/user/encrypt/key").getAsJsonObject("data").get("pub_key").getAsString();
        JsonObject o = post("https://mi.shop.example/user/login/pwd", "account", "13800000001",
                "password", Base64Utils.encryptByPublicKey("abc123", key));
        JsonObject user = o.getAsJsonObject("data").getAsJsonObject("user");
        SPUtils sp = SPUtils.getInstance();
        sp.put("token", o.get("token").getAsString());
        // token_time is the local time of the login, in the pattern yyyy-MM-dd HH:mm:ss.
        sp.put("token_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        sp.put("city_code", user.getAsJsonObject("sales_site").get("city").getAsString());
        sp.put("site_code", user.getAsJsonObject("sales_site").get("site_code").getAsString());
        sp.put("user_type", user.get("user_type").getAsString());
        sp.put("user_id", user.get("id").getAsString());
        sp.put("user_name", user.get("username").getAsString());
        // contacts_mobile is filled from username, which holds the same value as the account,
        // 13800000001.
        sp.put("contacts_mobile", user.get("username").getAsString());
        return o.get("token").getAsString();
    }
}
