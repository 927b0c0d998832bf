package stubserver;

import static stubserver.OrderApi.json;
import static stubserver.OrderApi.n;
import static stubserver.OrderApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each user's consignee address book and address recognition from pasted text (the region list is AccountApi's). */
final class ConsigneeApi {
    static final Map<Integer, Map<Integer, JsonObject>> BOOK = new HashMap<>();
    static final String[] LEVEL = {"", "province", "city", "district", "street"};
    static int seq = 100;

    static void register() {
        OrderApi.on("/v2/ecapi.consignee.list", ConsigneeApi::list);
        OrderApi.on("/v2/ecapi.consignee.add", r -> save(r, null));
        OrderApi.on("/v2/ecapi.consignee.update", r -> save(r, r.p("consignee")));
        OrderApi.on("/v2/ecapi.consignee.delete", ConsigneeApi::delete);
        OrderApi.on("/v2/ecapi.consignee.get", ConsigneeApi::get);
        OrderApi.on("/user/amap/identify", ConsigneeApi::identify);
    }

    static Map<Integer, JsonObject> book(Db.User u) {
        return BOOK.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    static JsonObject find(Db.User u, int id) {
        return book(u).get(id);
    }

    /** province..street ids (as text) and their names along a region's chain; "" below it. */
    static JsonObject regionFields(Db.Region leaf) {
        JsonObject o = new JsonObject();
        for (int l = 1; l <= 4; l++) {
            o.addProperty(LEVEL[l], "");
            o.addProperty(LEVEL[l] + "_name", "");
        }
        for (Db.Region x = leaf; x != null; x = Db.region(x.parentId)) {
            o.addProperty(LEVEL[x.level], String.valueOf(x.id));
            o.addProperty(LEVEL[x.level] + "_name", x.name);
        }
        return o;
    }

    /** As the app reads a consignee: regions from the country down, the last code being the region id. */
    static JsonObject out(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray regions = new JsonArray();
        regions.add(json("name", "中国", "code", "0"));
        for (int l = 1; l <= 4; l++)
            if (!s(c, LEVEL[l]).isEmpty()) regions.add(json("name", s(c, LEVEL[l] + "_name"), "code", s(c, LEVEL[l])));
        o.add("regions", regions);
        return o;
    }

    static Object list(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        JsonArray a = new JsonArray();
        for (JsonObject c : book(u).values()) if (r.p("is_wechat") == null || r.p("is_wechat").equals(s(c, "is_wechat"))) a.add(out(c));
        JsonObject o = Api.php(0, "");
        o.add("consignees", a);
        return o;
    }

    static String trim(String v) {
        return v == null ? "" : v.trim();
    }

    /** Adds (id null) or updates a consignee; an update without region keeps the old one. */
    static Object save(Req r, String id) {
        Db.User u = Db.user(r);
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        JsonObject old = id == null ? null : find(u, r.i("consignee", 0));
        if (id != null && old == null) return Api.php(10004, "收货地址不存在");
        String name = trim(r.p("name")), mobile = trim(r.p("mobile")), address = trim(r.p("address"));
        Db.Region g = Db.region(r.p("region") == null && old != null ? n(old, "region") : r.i("region", 0));
        String err = name.isEmpty() ? "联系人不能为空" : name.length() > 25 ? "联系人姓名最多25个字" : !mobile.matches("1\\d{10}") ? "手机号码格式不正确"
                : g == null || g.level < 3 ? "请选择收货区域" : address.isEmpty() ? "详细地址不能为空" : address.length() > 150 ? "详细地址最多150个字" : null;
        if (err != null) return Api.php(10001, err);
        JsonObject c = regionFields(g);
        int cid = old == null ? ++seq : n(old, "id");
        c.addProperty("id", cid);
        c.addProperty("name", name);
        c.addProperty("mobile", mobile);
        c.addProperty("address", address);
        c.addProperty("region", g.id);
        c.addProperty("is_default", r.i("is_default", 0));
        c.addProperty("is_wechat", r.p("is_wechat") != null ? r.p("is_wechat") : old != null ? s(old, "is_wechat") : "0");
        if (n(c, "is_default") == 1) for (JsonObject x : book(u).values()) x.addProperty("is_default", 0);
        book(u).put(cid, c);
        JsonObject o = Api.php(0, old == null ? "新增地址成功" : "修改成功");
        o.add("consignee", out(c));
        return o;
    }

    static Object delete(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        return book(u).remove(r.i("consignee", 0)) == null ? Api.php(10004, "收货地址不存在") : Api.php(0, "删除成功");
    }

    /** One consignee, its fields at the top level (the app parses the reply as a ConsigneeBean). */
    static Object get(Req r) {
        Db.User u = Db.user(r);
        JsonObject c = u == null ? null : find(u, r.i("consignee", 0));
        if (c == null) return Api.php(u == null ? 10002 : 10004, u == null ? "登录已过期，请重新登录" : "收货地址不存在");
        JsonObject o = out(c);
        o.addProperty("error_code", 0);
        o.addProperty("error_desc", "");
        return o;
    }

    static String shortName(Db.Region x) {
        String s = x.name.replaceAll("(省|市|区|县|街道|镇)$", "");
        return s.length() >= 2 ? s : x.name;
    }

    /** The deepest region the text names (province and city may be left out; a district must be named). */
    static Db.Region findRegion(String text) {
        return deepest(0, text);
    }

    static Db.Region deepest(int parent, String text) {
        for (Db.Region x : Db.children(parent))
            if (text.contains(shortName(x))) {
                Db.Region d = deepest(x.id, text);
                if (d != null || x.level > 1) return d != null ? d : x;
            }
        Db.Region p = Db.region(parent);
        if (p == null || p.level < 2)
            for (Db.Region x : Db.children(parent)) {
                Db.Region d = deepest(x.id, text);
                if (d != null) return d;
            }
        return null;
    }

    /** Splits "name mobile region address" text (any order, labels allowed) into its parts. */
    static Object identify(Req r) {
        String text = trim(r.p("identify_str"));
        Matcher m = Pattern.compile("1\\d{10}").matcher(text);
        String mobile = m.find() ? m.group() : "";
        Db.Region g = findRegion(text);
        if (g == null || g.level < 3) return Api.java(4001, "未能识别地址，请手动填写", null);
        String rest = mobile.isEmpty() ? text : text.replace(mobile, " ");
        for (Db.Region x = g; x != null; x = Db.region(x.parentId)) rest = rest.replaceFirst(Pattern.quote(rest.contains(x.name) ? x.name : shortName(x)), " ");
        rest = rest.replaceAll("收货人|联系人|姓名|手机号码|手机号|电话|所在地区|详细地址|地址|[:：,，;；\\s]+", " ").trim();
        String name = "", address = "";
        for (String t : rest.split(" +")) if (t.length() > address.length()) address = t;
        for (String t : rest.split(" +")) if (!t.equals(address) && name.isEmpty() && t.length() <= 6) name = t;
        if (name.isEmpty() && address.length() <= 4) {
            name = address;
            address = "";
        }
        JsonObject d = regionFields(g);
        d.addProperty("contact_name", name);
        d.addProperty("contact_mobile", mobile);
        d.addProperty("address", address);
        return Api.java(0, "识别成功", d);
    }
}
