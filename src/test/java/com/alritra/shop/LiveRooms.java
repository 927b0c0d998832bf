package com.alritra.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.Bridge;
import io.dcloud.feature.internal.sdk.SDK;
import java.util.List;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens live rooms as the web page does: the launcher runs, then the plug-in's live_room_click gets the room's live_info. */
final class LiveRooms {
    static JNMainActivity main;
    static ActivityController<JNMainActivity> mainController;
    static ActivityController<? extends Activity> room;

    private LiveRooms() {}

    /** The page's live_info for a room of the replacement server (its room query), with what the page adds. */
    static String liveInfo(String id) throws Exception {
        JsonObject d = TestUtil.get("https://mi.shop.example/live/room/query/" + id).getAsJsonObject("data");
        JsonObject user = d.getAsJsonObject("live_statistics_data_dto"), li = new JsonObject(), info = new JsonObject();
        if (user.get("live_user_type").getAsInt() == 1) {
            user.addProperty("suppliers_id", 1);
            user.addProperty("suppliers_name", "洛川果园");
        }
        li.add("live_base_info_dto", d.get("live_base_info_dto"));
        li.add("live_user_dto", user);
        li.add("live_goods_dtos", new com.google.gson.JsonArray());
        if (d.getAsJsonObject("live_base_info_dto").get("state").getAsInt() == 0) {
            JsonObject pre = new JsonObject();
            pre.addProperty("background_img", "https://m.shop.example/img/live/" + id + ".png");
            pre.addProperty("video", "");
            li.add("live_preheat_dto", pre);
        }
        info.add("liveInfo", li);
        return info.toString();
    }

    /** Starts the launcher, calls live_room_click with the room's live_info and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(String id) throws Exception {
        return openWith(liveInfo(id));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openWith(String liveInfo) throws Exception {
        mainController = Robolectric.buildActivity(JNMainActivity.class).setup();
        main = mainController.get();
        TestUtil.until("the web app", () -> !SDK.obtainAllIWebview().isEmpty());
        String token = SPUtils.getInstance().getString("token");
        if (!token.isEmpty()) { // the launcher renews a user's token 1.5 s after its start; the old one then stops working
            TestUtil.until("the launcher's token refresh", () -> !SPUtils.getInstance().getString("token").equals(token));
        }
        while (shadowOf(main).getNextStartedActivity() != null) { }
        Bridge.exec(page(), "JNNativePlugin", "live_room_click", new JSONArray().put(liveInfo));
        TestUtil.until("live_room_click starts a screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        room = c;
        return c;
    }

    /** Ends the screens a test opened, so that nothing of them (EventBus, sockets) reaches the next test. */
    static void close() {
        if (room != null && !room.get().isDestroyed()) room.pause().stop().destroy();
        if (mainController != null && !main.isDestroyed()) mainController.pause().stop().destroy();
        room = null;
        mainController = null;
    }

    static IWebview page() {
        return SDK.obtainAllIWebview().get(0);
    }

    /** Scripts the native screens handed to the page. */
    static List<String> scripts() {
        return Bridge.evaluated(page());
    }

    static boolean ran(String part) {
        for (String s : scripts()) if (s.contains(part)) return true;
        return false;
    }
}
