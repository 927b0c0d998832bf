package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Products (SKUs, ladder prices, likes, share poster, price trend), red envelopes, points, the on-behalf
 * pre-checkout and the orders it places. Catalogue from stubs/server/shop-seed.json, state in memory.
 * Pre-checkout codes: 2005 not logged in, 2007 goods not on sale, 2009 count under the minimum or over the limit,
 * 2001 stock short (with stock_check:false only additional_info.biz_code 2001), 2010 unknown address.
 * Order codes: 2005 login, 2003 checkout stale or changed, 2002 off sale, 2004 sale not open, 2001 sold out,
 * 2017 stock short, 2016 points short, 3001 points not usable (presale goods), 2010 no receiver.
 */
final class OrderApi {
    static final Object LOCK = new Object();
    static final JsonObject SEED = load();
    static final JsonObject PTS = SEED.getAsJsonObject("points");
    static final long T0 = System.currentTimeMillis() / 86400000 * 86400; // today 00:00 UTC, seconds
    static final Map<Integer, JsonObject> GOODS = new LinkedHashMap<>(), TYPES = new LinkedHashMap<>();
    static final Map<Integer, Integer> STOCK = new HashMap<>(), POINTS = new HashMap<>();
    static final Map<Integer, Set<Integer>> LIKES = new HashMap<>();
    static final List<Bonus> BONUSES = new ArrayList<>();
    static final Map<String, JsonObject> CHECKOUTS = new HashMap<>();
    static final List<JsonObject> ORDERS = new ArrayList<>();
    static int seq = 1000;

    static final class Bonus {
        int id, type, user;
        String order; // order number once used
    }

    static {
        for (JsonElement e : SEED.getAsJsonArray("goods")) { // a goods = its spu's fields + its own
            JsonObject g = SEED.getAsJsonObject("spus").getAsJsonObject(s(e.getAsJsonObject(), "spu_id")).deepCopy();
            e.getAsJsonObject().entrySet().forEach(x -> g.add(x.getKey(), x.getValue()));
            GOODS.put(n(g, "goods_id"), g);
            STOCK.put(n(g, "goods_id"), n(g, "goods_stock"));
        }
        for (JsonElement e : SEED.getAsJsonArray("bonus_types")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("use_start_date", T0);
            t.addProperty("use_end_date", T0 + n(t, "days") * 86400L - 1);
            TYPES.put(n(t, "type_id"), t);
        }
    }

    static JsonObject load() {
        try {
            return JsonParser.parseString(Files.readString(Paths.get("stubs/server/shop-seed.json"))).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("shop-seed.json", e);
        }
    }

    /** Every handler of B runs under one lock: stock, envelopes, carts and rooms are shared. */
    static Handler locked(Handler h) {
        return r -> {
            synchronized (LOCK) {
                return h.handle(r);
            }
        };
    }

    static void on(String path, Handler h) {
        ShopServer.route(path, locked(h));
    }

    static void register() {
        on("/v2/goods/getDetail", OrderApi::detail);
        on("/v2/goods/priceTrend", OrderApi::trend);
        on("/v2/ecapi.product.like", r -> like(r, true));
        on("/v2/ecapi.product.unlike", r -> like(r, false));
        on("/v2/user.relation.getImg", OrderApi::poster);
        on("/bonus/goods/list", r -> goods(r.p("goods_id")) == null ? Api.java(404, "商品不存在", null)
                : Api.java(0, "", list(goods(r.p("goods_id")), Db.user(r))));
        on("/bonus/obtain", OrderApi::obtain);
        on("/bonus/user/checkout/list", OrderApi::userBonus);
        on("/order/points/checkout", r -> Db.user(r) == null ? Api.java(2005, "登录已过期，请重新登录", null)
                : Api.java(0, "", pointsInfo(Db.user(r), null, true, false, 0)));
        on("/order/points/instruction", r -> Api.java(0, "", json("instruction", "1. 每" + n(PTS, "rate") + "鲜豆可抵扣1元；\\n2. 满"
                + n(PTS, "min") + "鲜豆可用，单笔订单最多抵扣应付金额的" + n(PTS, "max_ratio") + "%；\\n3. 预售商品不可使用鲜豆。")));
        on("/order/pre/checkout/onbehalf/v2", OrderApi::pre);
        on("/order/checkout/onbehalf", OrderApi::pay);
        on("/order/supplier/shop/address", OrderApi::supplierAddress);
        on("/order/pre/checkout/goods/stock", OrderApi::stock);
        ShopServer.routePrefix("/img/", OrderApi::image);
        ShopServer.routePrefix("/h5/static/product/", OrderApi::image);
    }

    // ---- small helpers
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return new BigDecimal(s(o, k).trim()).intValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static BigDecimal dec(String v) {
        return new BigDecimal(v == null || v.isEmpty() ? "0" : v).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Api.tree(kv[i + 1]));
        return o;
    }

    /** A JSON array field of the body (or a form field holding JSON text); null when absent. */
    static JsonArray arr(Req r, String k) {
        JsonElement e = r.json != null ? r.json.get(k) : r.p(k) != null ? JsonParser.parseString(r.p(k)) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static JsonObject goods(String id) {
        try {
            return GOODS.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject supplier(int id) {
        return SEED.getAsJsonObject("suppliers").getAsJsonObject(String.valueOf(id));
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String img(String name) {
        return "https://m.shop.example/img/" + name + ".png";
    }

    // ---- prices
    /** The price the user sees: "-1" without login, "-3" before the goods' sale opens, else goods_price. */
    static String price(JsonObject g, Db.User u) {
        if (u == null) return "-1";
        String open = s(g, "open_time");
        return open != null && open.compareTo(now("yyyy-MM-dd HH:mm:ss")) > 0 ? "-3" : s(g, "goods_price");
    }

    /** Key accounts (user type 3) get the VIP price where the goods has one. */
    static String vip(JsonObject g, Db.User u) {
        return u != null && u.userType == 3 ? s(g, "vip_price") : null;
    }

    /** Unit price for a count: the ladder tier holding the count, else the VIP price, else goods_price. */
    static BigDecimal unit(JsonObject g, Db.User u, int count) {
        if (n(g, "is_ladder") == 1)
            for (JsonElement e : g.getAsJsonArray("ladder_config")) {
                JsonObject t = e.getAsJsonObject();
                if (count >= n(t, "minimum") && (n(t, "maxinum") == 0 || count <= n(t, "maxinum"))) return dec(s(t, "price"));
            }
        return dec(vip(g, u) != null ? vip(g, u) : s(g, "goods_price"));
    }

    /** Why the goods can't be ordered now, or null. */
    static String unsellable(JsonObject g, Db.User u) {
        return g == null ? "商品不存在" : n(g, "is_sale") == 0 ? "商品已下架" : "-3".equals(price(g, u)) ? "商品暂未开售" : null;
    }

    // ---- products
    static Object detail(Req r) {
        Db.User u = Db.user(r);
        JsonObject g = goods(r.p("product"));
        if (g == null) return Api.php(-1, "商品不存在");
        int id = n(g, "goods_id");
        JsonObject p = g.deepCopy(), sup = supplier(n(g, "suppliers_id"));
        p.remove("trend");
        p.remove("open_time");
        p.addProperty("goods_price", price(g, u));
        p.addProperty("vip_price", vip(g, u));
        p.addProperty("goods_stock", STOCK.get(id));
        p.addProperty("is_liked", u != null && LIKES.getOrDefault(u.id, Set.of()).contains(id) ? 1 : 0);
        p.addProperty("suppliers_name", s(sup, "name"));
        p.addProperty("rating", n(sup, "rating"));
        p.addProperty("goods_image", img("goods/" + id + "_0"));
        p.add("photos", Api.tree(List.of(img("goods/" + id + "_0"), img("goods/" + id + "_1"), img("goods/" + id + "_2"))));
        p.addProperty("share_url", "https://m.shop.example/#/product/" + id);
        p.add("bonuses", list(g, u).get("list"));
        JsonArray skus = new JsonArray();
        for (JsonObject k : GOODS.values())
            if (n(k, "spu_id") == n(g, "spu_id"))
                skus.add(json("goods_id", n(k, "goods_id"), "title", s(k, "title"), "goods_sn", "SN" + n(k, "goods_id"),
                        "goods_stock", STOCK.get(n(k, "goods_id")), "goods_price", price(k, u), "retail_price", s(k, "retail_price"),
                        "is_wechat", n(k, "is_wechat")));
        p.add("sku_list", skus);
        JsonObject o = Api.php(0, "");
        o.add("product", p);
        return o;
    }

    /** The seeded daily prices up to yesterday, then today's price. */
    static Object trend(Req r) {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) return Api.java(404, "商品不存在", null);
        List<BigDecimal> prices = new ArrayList<>();
        g.getAsJsonArray("trend").forEach(e -> prices.add(e.getAsBigDecimal()));
        prices.add(dec(s(g, "goods_price")));
        JsonArray list = new JsonArray();
        for (int i = 0; i < prices.size(); i++)
            list.add(json("date", new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - (prices.size() - 1 - i) * 86400000L)),
                    "goods_price", prices.get(i)));
        return Api.java(0, "", json("list", list, "is_show", list.size() > 1 ? 1 : 0, "price_unit", s(g, "price_unit")));
    }

    static Object like(Req r, boolean on) {
        Db.User u = Db.user(r);
        JsonObject g = goods(r.p("product"));
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        if (g == null) return Api.php(10004, "商品不存在");
        Set<Integer> s = LIKES.computeIfAbsent(u.id, k -> new HashSet<>());
        if (on) s.add(n(g, "goods_id"));
        else s.remove(n(g, "goods_id"));
        JsonObject o = Api.php(0, on ? "收藏成功" : "取消收藏成功");
        o.addProperty("is_liked", on ? 1 : 0);
        return o;
    }

    static byte[] png(BufferedImage im) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** Share poster: the goods' colour with a 16x16 code block drawn from the SHA-256 of the share URL. */
    static Object poster(Req r) throws Exception {
        JsonObject g = goods(r.p("product"));
        if (g == null) return Api.php(10004, "商品不存在");
        String url = r.p("share_url") == null ? "https://m.shop.example/#/product/" + n(g, "goods_id") : r.p("share_url");
        byte[] h = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
        BufferedImage im = new BufferedImage(540, 810, BufferedImage.TYPE_INT_RGB);
        Graphics2D d = im.createGraphics();
        d.setColor(new Color(0x808080 | (n(g, "goods_id") * 40503 & 0x7f7f7f)));
        d.fillRect(0, 0, 540, 810);
        d.setColor(Color.WHITE);
        d.fillRect(130, 480, 280, 280);
        d.setColor(Color.BLACK);
        for (int i = 0; i < 256; i++) if ((h[i / 8] >> (i % 8) & 1) == 1) d.fillRect(142 + i % 16 * 16, 492 + i / 16 * 16, 16, 16);
        d.dispose();
        JsonObject o = Api.php(0, "");
        o.addProperty("img", Base64.getEncoder().encodeToString(png(im)));
        o.addProperty("debug_id", Long.toHexString(Db.RND.nextLong()));
        return o;
    }

    /** Plain placeholder pictures for goods, banners and notes; the colour follows the path. */
    static Object image(Req r) throws Exception {
        BufferedImage im = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D d = im.createGraphics();
        d.setColor(new Color(0x808080 | (r.path.hashCode() & 0x7f7f7f)));
        d.fillRect(0, 0, 320, 320);
        d.dispose();
        return new Resp(200, "image/png", png(im));
    }

    static Object supplierAddress(Req r) {
        JsonObject shop = supplier(r.i("supplier_id", 0)) == null ? null : supplier(r.i("supplier_id", 0)).getAsJsonObject("shop");
        if (shop == null) return Api.java(0, "暂无发货地址", null);
        JsonObject d = ConsigneeApi.regionFields(ConsigneeApi.findRegion(String.join("", Api.GSON.fromJson(shop.get("regions"), String[].class))));
        d.addProperty("name", s(shop, "name"));
        d.addProperty("mobile", s(shop, "mobile"));
        d.addProperty("address", s(shop, "address"));
        return Api.java(0, "", d);
    }

    static Object stock(Req r) {
        JsonObject g = goods(r.p("goods_id"));
        if (Db.user(r) == null) return Api.java(2005, "登录已过期，请重新登录", null);
        if (g == null || n(g, "is_sale") == 0) return Api.java(2002, "商品已下架", null);
        return Api.java(0, "", json("goods_stock", STOCK.get(n(g, "goods_id"))));
    }

    // ---- red envelopes: types from the seed, envelopes claimed by users
    static boolean fits(JsonObject t, JsonObject g) {
        JsonArray ids = t.getAsJsonArray("goods_ids");
        return (ids.size() == 0 || ids.contains(g.get("goods_id"))) && (n(t, "suppliers_id") == 0 || n(t, "suppliers_id") == n(g, "suppliers_id"));
    }

    static int claimed(int type, Db.User u) {
        int c = 0;
        for (Bonus b : BONUSES) if (b.type == type && (u == null || b.user == u.id)) c++;
        return c;
    }

    static boolean current(JsonObject t) {
        long now = System.currentTimeMillis() / 1000;
        return now >= n(t, "use_start_date") && now <= n(t, "use_end_date");
    }

    /** How many more the user may claim (all users: what is left). */
    static int left(JsonObject t, Db.User u) {
        int left = n(t, "number") - claimed(n(t, "type_id"), null);
        return u == null ? left : Math.min(left, n(t, "per_user") - claimed(n(t, "type_id"), u));
    }

    /** 1 claimable, 2 claimed before and claimable again, 3 none left for the user. */
    static int status(JsonObject t, Db.User u) {
        return left(t, u) <= 0 ? 3 : u != null && claimed(n(t, "type_id"), u) > 0 ? 2 : 1;
    }

    static JsonObject list(JsonObject g, Db.User u) {
        JsonArray a = new JsonArray();
        for (JsonObject t : TYPES.values())
            if (g != null && fits(t, g))
                a.add(json("type_id", n(t, "type_id"), "type_name", s(t, "type_name"), "type_money", t.get("type_money"),
                        "min_goods_amount", t.get("min_goods_amount"), "status", status(t, u), "bonus_status", current(t) ? 0 : 1,
                        "use_start_date", n(t, "use_start_date"), "use_end_date", n(t, "use_end_date"), "bonus_form", n(t, "bonus_form"),
                        "instructions", s(t, "instructions"), "suppliers_id", n(t, "suppliers_id"), "type_purpose", s(t, "type_purpose")));
        return json("list", a);
    }

    /** Claims n envelopes of a type; the reason when it can't, else null. */
    static String claim(Db.User u, JsonObject t, int n) {
        if (t == null) return "红包不存在";
        if (!current(t)) return "红包不在领取时间内";
        if (n(t, "number") - claimed(n(t, "type_id"), null) < n) return "红包已领完";
        if (left(t, u) < n) return "已达领取上限";
        for (int i = 0; i < n; i++) {
            Bonus b = new Bonus();
            b.id = ++seq;
            b.type = n(t, "type_id");
            b.user = u.id;
            BONUSES.add(b);
        }
        return null;
    }

    static Object obtain(Req r) {
        Db.User u = Db.user(r);
        JsonObject g = goods(r.p("goods_id")), t = TYPES.get(r.i("bonus_type_id", 0));
        if (u == null) return Api.java(2005, "请先登录", list(g, null));
        String err = g == null || t == null || !fits(t, g) ? "红包不存在" : claim(u, t, 1);
        return Api.java(err == null ? 0 : 3102, err == null ? "领取成功" : err, list(g, u));
    }

    /** The user's unused envelopes still in their period. */
    static List<Bonus> mine(Db.User u) {
        List<Bonus> l = new ArrayList<>();
        for (Bonus b : BONUSES) if (b.user == u.id && b.order == null && current(TYPES.get(b.type))) l.add(b);
        return l;
    }

    static boolean usable(Bonus b, JsonObject g, BigDecimal amount) {
        JsonObject t = TYPES.get(b.type);
        return fits(t, g) && amount.compareTo(t.get("min_goods_amount").getAsBigDecimal()) >= 0;
    }

    /** Envelopes applied: the ids asked for, or without ids the largest usable of each form; one per form. err[0] tells a broken rule. */
    static List<Bonus> choose(List<Bonus> usable, JsonArray ids, String[] err) {
        List<Bonus> cand = new ArrayList<>(), out = new ArrayList<>();
        if (ids == null) {
            cand.addAll(usable);
            cand.sort((a, b) -> TYPES.get(b.type).get("type_money").getAsBigDecimal().compareTo(TYPES.get(a.type).get("type_money").getAsBigDecimal()));
        } else
            for (JsonElement e : ids) {
                Bonus hit = null;
                for (Bonus b : usable) if (e.isJsonPrimitive() && b.id == e.getAsInt()) hit = b;
                if (hit == null) err[0] = "该红包不满足使用条件";
                else cand.add(hit);
            }
        Set<Integer> forms = new HashSet<>();
        for (Bonus b : cand)
            if (forms.add(n(TYPES.get(b.type), "bonus_form"))) out.add(b);
            else if (ids != null) err[0] = "同类红包不可叠加使用";
        return out;
    }

    static JsonObject item(Bonus b, boolean selected) {
        JsonObject t = TYPES.get(b.type);
        return json("bonus_id", b.id, "bonus_form", n(t, "bonus_form"), "type_name", s(t, "type_name"), "type_money", t.get("type_money"),
                "min_goods_amount", t.get("min_goods_amount"), "instructions", s(t, "instructions"), "use_start_date", n(t, "use_start_date"),
                "use_end_date", n(t, "use_end_date"), "is_selected", selected, "suppliers_id", n(t, "suppliers_id"),
                "type_purpose", s(t, "type_purpose"), "bonus_status", 0, "same_form", 0, "multi_form", 1);
    }

    static Object userBonus(Req r) {
        Db.User u = Db.user(r);
        JsonObject g = goods(r.p("goods_id"));
        if (u == null) return Api.java(2005, "登录已过期，请重新登录", null);
        if (g == null) return Api.java(404, "商品不存在", null);
        BigDecimal amount = dec(r.p("total_amount"));
        List<Bonus> usable = new ArrayList<>();
        JsonArray use = new JsonArray(), unuse = new JsonArray();
        for (Bonus b : mine(u)) if (usable(b, g, amount)) usable.add(b);
        String[] err = {null};
        List<Bonus> sel = choose(usable, arr(r, "bonus_ids"), err);
        if (err[0] != null) return Api.java(3101, err[0], null);
        for (Bonus b : mine(u))
            if (usable.contains(b)) use.add(item(b, sel.contains(b)));
            else unuse.add(item(b, false));
        return Api.java(0, "", json("usable", use, "unusable", unuse));
    }

    // ---- points (鲜豆)
    static int points(Db.User u) {
        return POINTS.computeIfAbsent(u.id, k -> n(PTS, "initial"));
    }

    /** Point options for a payable amount (null = no order): the minimum, steps (multiples of rate), and the most usable (balance, max_ratio% of it). */
    static JsonObject pointsInfo(Db.User u, BigDecimal payable, boolean enabled, boolean use, int want) {
        int rate = n(PTS, "rate"), min = n(PTS, "min"), total = points(u);
        int cap = payable == null ? total : payable.multiply(BigDecimal.valueOf(n(PTS, "max_ratio"))).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN).intValue() * rate;
        int max = enabled ? Math.min(total, cap) / rate * rate : 0, step = rate * Math.max(1, (max / rate + 9) / 10);
        List<Integer> opts = new ArrayList<>();
        if (max >= min) {
            opts.add(min);
            for (int p = step; p < max; p += step) if (p > min) opts.add(p);
            if (max > min) opts.add(max);
        }
        int sel = opts.isEmpty() ? 0 : use && want > 0 ? opts.get(0) : max;
        if (use && want > 0) for (int p : opts) if (p <= want) sel = p;
        JsonArray a = new JsonArray();
        for (int p : opts) a.add(json("points", p, "is_selected", p == sel, "deductible_amount", p / rate));
        return json("is_enable", enabled, "total_points", total, "usable_points", max, "min_usable_points", min, "max_usable_points", max,
                "selected_points", sel, "selected_points_amount", sel / rate, "deductible_amount", max / rate, "deduction_rate", rate, "points", a);
    }

    // ---- pre-checkout and order
    static Object pre(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.java(2005, "登录已过期，请重新登录", null);
        JsonObject g = goods(r.p("goods_id"));
        if (unsellable(g, u) != null) return Api.java(2007, unsellable(g, u), null);
        String unitName = s(g, "price_unit");
        JsonArray rows = new JsonArray(), rq = arr(r, "receiver_requests");
        JsonObject counts = new JsonObject(), sums = new JsonObject();
        BigDecimal amt = dec("0");
        int count = 0;
        for (JsonElement e : rq == null ? new JsonArray() : rq) {
            int aid = n(e.getAsJsonObject(), "address_id"), c = n(e.getAsJsonObject(), "product_count");
            if (aid == 0) continue; // the app's empty placeholder row
            JsonObject a = ConsigneeApi.find(u, aid);
            if (a == null) return Api.java(2010, "收货地址不存在，请重新选择", null);
            if (c < n(g, "min_buy_num")) return Api.java(2009, "每个收货人最少购买" + n(g, "min_buy_num") + unitName, null);
            if (n(g, "is_limit") == 1 && c > n(g, "limit_number")) return Api.java(2009, "每个收货人限购" + n(g, "limit_number") + unitName, null);
            BigDecimal sum = unit(g, u, c).multiply(BigDecimal.valueOf(c));
            JsonObject row = ConsigneeApi.regionFields(Db.region(n(a, "region")));
            row.add("address_id", Api.tree(aid));
            row.add("product_count", Api.tree(c));
            row.add("sum_amt", Api.tree(sum));
            row.addProperty("contact_name", s(a, "name"));
            row.addProperty("contact_mobile", s(a, "mobile"));
            row.addProperty("address", s(a, "address"));
            rows.add(row);
            counts.addProperty(String.valueOf(aid), c);
            sums.add(String.valueOf(aid), Api.tree(sum));
            amt = amt.add(sum);
            count += c;
        }
        int stock = STOCK.get(n(g, "goods_id"));
        JsonObject info = json("biz_code", 0, "biz_msg", "", "remaining_stock", stock);
        if (count > stock) {
            String m = stock == 0 ? "商品已售罄" : "库存不足，仅剩" + stock + unitName;
            if (!"false".equals(r.p("stock_check"))) return Api.java(2001, m, null);
            info = json("biz_code", 2001, "biz_msg", m, "remaining_stock", stock);
        }
        List<Bonus> usable = new ArrayList<>();
        for (Bonus b : mine(u)) if (usable(b, g, amt)) usable.add(b);
        List<Bonus> sel = choose(usable, arr(r, "bonus_ids"), new String[1]); // picks that no longer fit are dropped
        BigDecimal bonus = dec("0");
        JsonArray bl = new JsonArray(), ids = new JsonArray();
        for (Bonus b : sel) {
            JsonObject t = TYPES.get(b.type);
            bonus = bonus.add(t.get("type_money").getAsBigDecimal());
            bl.add(json("bonus_id", b.id, "type_money", t.get("type_money"), "bonus_form", n(t, "bonus_form"), "type_name", s(t, "type_name")));
            ids.add(b.id);
        }
        bonus = bonus.min(amt);
        boolean use = "true".equals(r.p("use_points"));
        JsonObject pi = pointsInfo(u, amt.subtract(bonus), !"PRE".equals(s(g, "sales_model")), use, r.i("selected_points", 0));
        int pts = use ? n(pi, "selected_points") : 0;
        BigDecimal total = amt.subtract(bonus).subtract(BigDecimal.valueOf(pts / n(PTS, "rate")));
        String cid = "CK" + System.currentTimeMillis() + (++seq);
        CHECKOUTS.put(cid, json("user", u.id, "goods_id", n(g, "goods_id"), "receivers", counts, "sums", sums, "bonus_ids", ids,
                "points", pts, "goods_amt", amt, "discount", amt.subtract(total)));
        return Api.java(0, "", json("receivers", rows, "total_amt", total, "goods_amt", amt, "checkout_id", cid, "product_count", count,
                "receiver_count", rows.size(), "bonus_usage_status", !sel.isEmpty() ? 3 : usable.isEmpty() ? 1 : 2, "bonus_list", bl,
                "additional_info", info, "points_info", pi));
    }

    static Object pay(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.java(2005, "登录已过期，请重新登录", null);
        String cid = r.p("checkout_id");
        JsonObject c = cid == null ? null : CHECKOUTS.get(cid), g = goods(r.p("goods_id"));
        if (c == null || n(c, "user") != u.id || g == null || n(c, "goods_id") != n(g, "goods_id"))
            return Api.java(2003, "订单信息已失效，请重新确认", null);
        JsonObject counts = new JsonObject();
        JsonArray rq = arr(r, "receiver_requests"), ids = arr(r, "bonus_ids");
        int count = 0;
        for (JsonElement e : rq == null ? new JsonArray() : rq) {
            counts.addProperty(String.valueOf(n(e.getAsJsonObject(), "address_id")), n(e.getAsJsonObject(), "product_count"));
            count += n(e.getAsJsonObject(), "product_count");
        }
        if (counts.size() == 0) return Api.java(2010, "请添加收货地址", null);
        int stock = STOCK.get(n(g, "goods_id")), pts = r.i("points", 0);
        if (n(g, "is_sale") == 0) return Api.java(2002, "商品已下架", null);
        if ("-3".equals(price(g, u))) return Api.java(2004, "不在可下单时间内", null);
        if (stock == 0) return Api.java(2001, "商品已售罄", null);
        if (count > stock) return Api.java(2017, "库存不足，仅剩" + stock + s(g, "price_unit") + "，请修改购买数量", null);
        if (pts > 0 && "PRE".equals(s(g, "sales_model"))) return Api.java(3001, "预售商品不可使用鲜豆", null);
        if (pts > points(u)) return Api.java(2016, "鲜豆余额不足，请重新选择", null);
        if (!counts.equals(c.get("receivers")) || !(ids == null ? new JsonArray() : ids).equals(c.get("bonus_ids")) || pts != n(c, "points"))
            return Api.java(2003, "订单信息已变更，请重新确认", null);
        List<Bonus> used = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("bonus_ids")) for (Bonus b : mine(u)) if (b.id == e.getAsInt()) used.add(b);
        if (used.size() != c.getAsJsonArray("bonus_ids").size()) return Api.java(2003, "红包已失效，请重新选择", null);
        for (String aid : counts.keySet()) if (ConsigneeApi.find(u, Integer.parseInt(aid)) == null) return Api.java(2003, "收货地址已变更，请重新确认", null);
        // one order per receiver; the discount is shared by goods amount, the rest on the last
        BigDecimal amt = c.get("goods_amt").getAsBigDecimal(), left = c.get("discount").getAsBigDecimal();
        JsonArray sns = new JsonArray();
        int i = 0;
        for (String aid : counts.keySet()) {
            BigDecimal sum = c.getAsJsonObject("sums").get(aid).getAsBigDecimal();
            BigDecimal off = ++i == counts.size() ? left : c.get("discount").getAsBigDecimal().multiply(sum).divide(amt, 2, RoundingMode.DOWN);
            left = left.subtract(off);
            String sn = now("yyyyMMddHHmmss") + (++seq);
            ORDERS.add(json("order_sn", sn, "user_id", u.id, "goods_id", n(g, "goods_id"), "goods_name", s(g, "goods_name") + " " + s(g, "title"),
                    "count", counts.get(aid), "goods_amt", sum, "discount", off, "pay_amt", sum.subtract(off), "status", "待支付",
                    "consignee", ConsigneeApi.find(u, Integer.parseInt(aid)).deepCopy(), "sender_info", r.json == null ? null : r.json.get("sender_info")));
            sns.add(sn);
        }
        STOCK.put(n(g, "goods_id"), stock - count);
        for (Bonus b : used) b.order = sns.get(0).getAsString();
        POINTS.put(u.id, points(u) - pts);
        CHECKOUTS.remove(cid);
        Db.log("orders " + sns + " by user " + u.id);
        return Api.java(0, "下单成功", json("order_sns", sns));
    }
}
