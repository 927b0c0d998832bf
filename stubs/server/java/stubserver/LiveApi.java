package stubserver;

import static stubserver.OrderApi.LOCK;
import static stubserver.OrderApi.json;
import static stubserver.OrderApi.n;
import static stubserver.OrderApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live rooms (seeded in shop-seed.json): room query and info, follow, subscribe, carts, cash gifts, the get.gg
 * notice, ladder prices, and the chat socket on wss://im.shop.example?token=&liveBaseId= (any path).
 * Socket in: {"cmd":13,...} heartbeat (no answer); {"cmd":11,"from","content",...} chat ("dianzan001" = a like).
 * Socket out: {"command":9,"data":{"group","user":{"id","nick"}}} on join; {"command":11,"data":{"from","nickName",
 * "content","group_id","createTime",...}} chat and likes echoed to the whole room, sender included; statistics as
 * {"command":6,"data":{stats}} to a newcomer and {"command":11,"data":{"from":"system","content":"<stats JSON text>"}}
 * to the room on join, leave and like. Stats always hold like_count and room_state (0 live, 1 offline, 2 ended).
 */
final class LiveApi {
    static final long START = System.currentTimeMillis();
    static final Map<String, JsonObject> ROOMS = new LinkedHashMap<>();
    static final Map<String, List<Conn>> ONLINE = new HashMap<>();
    static final Map<String, Set<String>> VISITORS = new HashMap<>(), FOLLOWS = new HashMap<>(), SUBS = new HashMap<>();
    static final Map<String, int[]> COUNTS = new HashMap<>(); // room -> {likes, chats}
    static final Map<Integer, Map<Integer, Integer>> CART = new HashMap<>(); // user -> goods -> quantity
    static int visitors;

    static {
        for (JsonElement e : OrderApi.SEED.getAsJsonArray("rooms")) ROOMS.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    static void register() {
        ShopServer.routePrefix("/live/room/query/", OrderApi.locked(LiveApi::query));
        OrderApi.on("/live/room/info", r -> ROOMS.containsKey(r.p("liveBaseId")) ? Api.java(0, "", stats(r.p("liveBaseId")))
                : Api.java(404, "直播间不存在", null));
        OrderApi.on("/live/user/follow", LiveApi::follow);
        OrderApi.on("/live/room/room/subscription", LiveApi::subscribe);
        OrderApi.on("/commodity/goods/ladder-price", r -> OrderApi.goods(r.p("goods_id")) == null ? Api.java(404, "商品不存在", null)
                : Api.java(0, "", ladder(OrderApi.goods(r.p("goods_id")))));
        OrderApi.on("/v2/ecapi.product.ladder", r -> {
            JsonObject o = OrderApi.goods(r.p("product")) == null ? Api.php(10004, "商品不存在") : Api.php(0, "");
            if (o.get("error_code").getAsInt() == 0) o.add("ladder_config", ladder(OrderApi.goods(r.p("product"))));
            return o;
        });
        OrderApi.on("/v2/ecapi.cart.add", LiveApi::cartAdd);
        OrderApi.on("/cart/goods/sum", r -> Db.user(r) == null ? Api.java(2005, "请先登录", 0)
                : Api.java(0, "", CART.getOrDefault(Db.user(r).id, Map.of()).values().stream().mapToInt(Integer::intValue).sum()));
        OrderApi.on("/v2/ecapi.cashgift.info_list", LiveApi::gifts);
        OrderApi.on("/v2/ecapi.cashgift.get", LiveApi::giftGet);
        OrderApi.on("/api/v3/app/get.gg", r -> {
            for (JsonElement e : OrderApi.SEED.getAsJsonArray("gg")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("position").getAsString().equals(r.p("position")) && g.get("area_code").getAsString().equals(r.p("area_code"))
                        && g.getAsJsonArray("user_types").toString().contains("\"" + r.p("user_type") + "\""))
                    return Api.node(200, "", json("content", s(g, "content"), "position", s(g, "position")));
            }
            return Api.node(404, "暂无公告", null);
        });
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String media(JsonObject room, String ext) {
        return "https://m.shop.example/live/" + s(room, "id") + ext;
    }

    static JsonArray ladder(JsonObject g) {
        JsonArray a = g.getAsJsonArray("ladder_config");
        return a == null ? new JsonArray() : a;
    }

    static JsonObject stats(String id) {
        JsonObject room = ROOMS.get(id);
        int[] c = COUNTS.computeIfAbsent(id, k -> new int[2]);
        int state = n(room, "state");
        long start = START + n(room, "start") * 1000L;
        return json("now_count", ONLINE.getOrDefault(id, List.of()).size(), "total_count", VISITORS.getOrDefault(id, Set.of()).size(),
                "like_count", c[0], "chat_count", c[1], "room_state", state == 2 ? 0 : state == 4 || state == 7 ? 2 : 1,
                "duration", state == 2 ? Math.max(0, (System.currentTimeMillis() - start) / 1000) : 0, "start_time", time(start));
    }

    /** Who follows / subscribes: the logged-in user, else "guest" (the app sends these calls without a token). */
    static String who(Req r) {
        Db.User u = Db.user(r);
        return u != null ? String.valueOf(u.id) : "guest";
    }

    static Object query(Req r) {
        String id = r.path.substring("/live/room/query/".length());
        JsonObject room = ROOMS.get(id);
        if (room == null) return Api.java(404, "直播间不存在", null);
        Db.User u = Db.user(r);
        JsonArray goods = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("goods")) {
            JsonObject g = OrderApi.GOODS.get(e.getAsInt()), x = new JsonObject();
            for (String k : ("goods_id,goods_name,short_name,title,min_buy_num,max_buy_num,is_sale,is_ladder,is_limit,limit_number,is_own,is_wechat,"
                    + "sales_model,ship_range,ship_address,market_price,unit_price,warehouse_code,earnest_price,earnest_total_price,full_payment_price,"
                    + "ladder_config,goods_yieldly").split(","))
                if (g.has(k)) x.add(k, g.get(k));
            x.addProperty("goods_price", OrderApi.price(g, u));
            x.addProperty("vip_price", OrderApi.vip(g, u));
            x.addProperty("goods_stock", OrderApi.STOCK.get(n(g, "goods_id")));
            x.addProperty("goods_image", OrderApi.img("goods/" + n(g, "goods_id") + "_0"));
            x.addProperty("suppliers_name", s(OrderApi.supplier(n(g, "suppliers_id")), "name"));
            x.addProperty("sort_number", goods.size() + 1);
            List<String> tags = new ArrayList<>();
            g.getAsJsonArray("tags").forEach(t -> tags.add(s(t.getAsJsonObject(), "name")));
            x.addProperty("tags", Api.GSON.toJson(tags));
            goods.add(x);
        }
        int state = n(room, "state");
        JsonObject base = json("id", id, "title", s(room, "title"), "anchor_id", s(room, "anchor_id"), "anchor_nickname", s(room, "alias"),
                "anchor_greeting", s(room, "greeting"), "notice", s(room, "notice"), "share_url", "https://m.shop.example/#/live/" + id,
                "share_cover_img", OrderApi.img("live/" + id), "cover_img", OrderApi.img("live/" + id),
                "start_time", time(START + n(room, "start") * 1000L), "state", state, "playback_state", n(room, "playback_state"),
                "playback_url", state == 7 ? media(room, ".m3u8") : null, "is_playback", state == 7 ? 1 : 0,
                "tencent_live_urls", Api.GSON.toJson(json("playFLV", media(room, ".flv"), "playHLS", media(room, ".m3u8"), "playRTMP",
                        "rtmp://m.shop.example/live/" + id)), "sales_platform", s(room, "sales_platform"),
                "has_follow", FOLLOWS.getOrDefault(s(room, "anchor_id"), Set.of()).contains(who(r)), "bonus_type_id", s(room, "bonus_type_id"),
                "type", 0, "is_top", 0, "is_deleted", 0);
        boolean sub = SUBS.getOrDefault(id, Set.of()).contains(who(r));
        JsonObject user = json("alias", s(room, "alias"), "live_user_img", OrderApi.img("live/anchor" + s(room, "anchor_id")), "subscription", sub,
                "is_new_user", false);
        JsonObject stat = user.deepCopy();
        stat.addProperty("user_name", s(room, "user_name"));
        stat.addProperty("live_user_type", n(room, "live_user_type"));
        JsonObject o = Api.java(0, "", json("goods_list", goods, "live_base_info_dto", base, "live_user_dto", user, "live_statistics_data_dto", stat));
        o.addProperty("success", true);
        return o;
    }

    /** The same call follows and unfollows; data tells the new state. */
    static Object follow(Req r) {
        String anchor = r.p("anchor_id"), follower = r.p("follower_id") != null && !r.p("follower_id").isEmpty() ? r.p("follower_id") : who(r);
        boolean known = false;
        for (JsonObject room : ROOMS.values()) known |= s(room, "anchor_id").equals(anchor);
        if (!known) return Api.java(404, "主播不存在", false);
        Set<String> f = FOLLOWS.computeIfAbsent(anchor, k -> new HashSet<>());
        boolean now = f.add(follower);
        if (!now) f.remove(follower);
        return Api.java(0, now ? "关注成功" : "已取消关注", now);
    }

    /** Start reminders exist for rooms not yet live (state 0 or 3); a second call cancels. */
    static Object subscribe(Req r) {
        JsonObject room = ROOMS.get(r.p("liveBaseId"));
        if (room == null) return Api.java(404, "直播间不存在", false);
        if (n(room, "state") != 0 && n(room, "state") != 3) return Api.java(3, "直播已开始，无需订阅", false);
        Set<String> s = SUBS.computeIfAbsent(r.p("liveBaseId"), k -> new HashSet<>());
        boolean now = s.add(who(r));
        if (!now) s.remove(who(r));
        return Api.java(0, now ? "订阅成功，开播前将提醒您" : "已取消订阅", now);
    }

    static Object cartAdd(Req r) {
        Db.User u = Db.user(r);
        JsonObject g = OrderApi.goods(r.p("itemId"));
        int q = r.i("quantity", 0);
        String wh = r.p("warehouse") == null || "null".equals(r.p("warehouse")) ? "" : r.p("warehouse");
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        if (OrderApi.unsellable(g, u) != null) return Api.php(10005, OrderApi.unsellable(g, u));
        if (!wh.isEmpty() && !wh.equals(s(g, "warehouse_code"))) return Api.php(10001, "发货仓不存在");
        if (q < n(g, "min_buy_num")) return Api.php(10001, "最少购买" + n(g, "min_buy_num") + s(g, "price_unit"));
        Map<Integer, Integer> cart = CART.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        int stock = OrderApi.STOCK.get(n(g, "goods_id")), had = cart.getOrDefault(n(g, "goods_id"), 0);
        if (had + q > stock) return Api.php(10007, stock == 0 ? "商品已售罄" : "库存不足，仅剩" + stock + s(g, "price_unit"));
        cart.put(n(g, "goods_id"), had + q);
        return Api.php(0, "加入购物车成功");
    }

    /** Cash gifts are the red-envelope types of OrderApi; id is a JSON array text like ["12","34"]. */
    static Object gifts(Req r) {
        Db.User u = Db.user(r);
        JsonArray data = new JsonArray();
        String ids = r.p("id") == null ? "[]" : r.p("id");
        JsonElement parsed = ids.trim().startsWith("[") ? JsonParser.parseString(ids) : Api.GSON.toJsonTree(ids.split(","));
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject t = OrderApi.TYPES.get(OrderApi.n(json("v", e), "v"));
            if (t == null) continue;
            data.add(json("id", s(t, "type_id"), "name", s(t, "type_name"), "desc", s(t, "type_purpose"), "value", t.get("type_money"),
                    "condition", t.get("min_goods_amount"), "number", Math.max(0, OrderApi.left(t, u)),
                    "user_bonus_count", u == null ? 0 : OrderApi.claimed(n(t, "type_id"), u), "effective", n(t, "use_start_date"),
                    "expires", n(t, "use_end_date"), "bonus_form", n(t, "bonus_form"), "instructions", s(t, "instructions"),
                    "status", OrderApi.status(t, u), "will_past", n(t, "use_end_date") - now < 3 * 86400 ? 1 : 0));
        }
        JsonObject o = Api.php(0, "");
        o.add("data", data);
        return o;
    }

    static Object giftGet(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        int n = Math.max(1, r.i("get_num", 1));
        String err = OrderApi.claim(u, OrderApi.TYPES.get(r.i("id", 0)), n);
        JsonObject o = Api.php(err == null ? 0 : 10008, err == null ? "" : err);
        o.addProperty("success_desc", err == null ? "领取成功" : "");
        o.addProperty("receive", err == null ? n : 0);
        return o;
    }

    // ---- chat socket
    static NanoWSD.WebSocket socket(IHTTPSession s) {
        Map<String, List<String>> q = s.getParameters();
        String token = q.containsKey("token") ? q.get("token").get(0) : null, room = q.containsKey("liveBaseId") ? q.get("liveBaseId").get(0) : "";
        return new Conn(s, room, Db.byToken(token, Db.TOKEN_TTL));
    }

    static void push(Conn c, JsonObject frame) {
        try {
            c.send(frame.toString());
        } catch (IOException e) {
            Db.log("WS send " + e);
        }
    }

    static void toRoom(String room, JsonObject frame) {
        for (Conn c : new ArrayList<>(ONLINE.getOrDefault(room, List.of()))) push(c, frame);
    }

    static JsonObject chat(String room, String from, String nick, String content) {
        return json("command", 11, "data", json("from", from, "nickName", nick, "content", content, "group_id", room,
                "createTime", System.currentTimeMillis(), "chatType", "1", "msgType", "0"));
    }

    static void statsToRoom(String room) {
        toRoom(room, chat(room, "system", "", stats(room).toString()));
    }

    static final class Conn extends NanoWSD.WebSocket {
        final String room, id, nick;
        final boolean member;

        Conn(IHTTPSession s, String room, Db.User u) {
            super(s);
            this.room = room;
            member = u != null;
            synchronized (LOCK) {
                id = u != null ? u.name : "guest" + (++visitors);
                nick = u != null ? (u.shopName != null ? u.shopName : u.name) : "游客" + visitors;
            }
        }

        @Override
        protected void onOpen() {
            synchronized (LOCK) {
                if (!ROOMS.containsKey(room)) {
                    try {
                        close(WebSocketFrame.CloseCode.PolicyViolation, "no such room", false);
                    } catch (IOException ignored) {
                    }
                    return;
                }
                ONLINE.computeIfAbsent(room, k -> new ArrayList<>()).add(this);
                VISITORS.computeIfAbsent(room, k -> new HashSet<>()).add(id);
                toRoom(room, json("command", 9, "data", json("group", room, "user", json("id", id, "nick", nick))));
                push(this, json("command", 6, "data", stats(room)));
                statsToRoom(room);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean remote) {
            synchronized (LOCK) {
                if (ONLINE.getOrDefault(room, new ArrayList<>()).remove(this)) statsToRoom(room);
            }
        }

        @Override
        protected void onMessage(WebSocketFrame f) {
            JsonObject m;
            try {
                m = JsonParser.parseString(f.getTextPayload()).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String content = s(m, "content");
            if (n(m, "cmd") != 11 || content == null || content.isEmpty()) return; // 13 = heartbeat
            synchronized (LOCK) {
                int[] c = COUNTS.computeIfAbsent(room, k -> new int[2]);
                if (content.equals("dianzan001")) {
                    c[0]++;
                    toRoom(room, chat(room, id, nick, content));
                    statsToRoom(room);
                } else if (member) { // chat needs a login
                    c[1]++;
                    toRoom(room, chat(room, id, nick, content));
                }
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
            onClose(null, String.valueOf(e), true);
        }
    }
}
