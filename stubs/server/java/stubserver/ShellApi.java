package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/** App shell: remote config, documents, the launch ad, upgrade info and its download files. */
final class ShellApi {
    /** Sale start per user type (configure.list order_time), "HH:mm". */
    static final Map<String, String> SALE_START = new LinkedHashMap<>();
    static final Map<String, String> APOLLO = new LinkedHashMap<>();
    private static final Map<String, String[]> DOCS = new LinkedHashMap<>(); // type_id -> {title, content, confirm_text}
    private static final long STARTED = System.currentTimeMillis();
    // launch ad: mode on / none / expired; release: ver, type (1 apk, 2 wgt), force (0, 1, 2), info, demotion
    private static final Map<String, String> STATE = new LinkedHashMap<>();

    static {
        SALE_START.put("1", "09:00");
        SALE_START.put("2", "08:00");
        SALE_START.put("3", "07:00");
        APOLLO.put("SWITCH_APP_UPDATE", "true");
        APOLLO.put("SWITCH_GOODS_SHIPADDRESS", "true");
        APOLLO.put("DOCID_USER_SERVICE_TERMS", "1");
        APOLLO.put("DOCID_PRODUCT_DETAIL", "2");
        APOLLO.put("DOCID_BEANS_HELP", "3");
        DOCS.put("1", new String[] {"用户服务条款", "<h3>用户服务条款</h3><p>新用户将自动注册。登录即表示您同意本平台的服务条款与隐私政策。</p>", "同意"});
        DOCS.put("2", new String[] {"商品详情说明", "<p>商品图片仅供参考，以实物为准；价格按所在城市与会员类型计算。</p>", "知道了"});
        DOCS.put("3", new String[] {"鲜豆使用说明", "<p>鲜豆可在下单时抵扣现金，100鲜豆抵扣1元，满足最低使用数量后可用。</p>", "我知道了"});
        STATE.put("ad_mode", "on");
        STATE.put("ad_name", "开业特惠");
        STATE.put("ver", "2.43.0");
        STATE.put("type", "2");
        STATE.put("force", "1");
        STATE.put("info", "1. 优化下单体验\n2. 修复已知问题");
        STATE.put("demotion", "false");
        STATE.put("address", ""); // test control: another download address (e.g. a file the server lacks)
    }

    static void register() {
        ShopServer.route("/v2/ecapi.configure.list", r -> {
            JsonObject o = Api.php(0, ""), times = new JsonObject();
            for (Map.Entry<String, String> e : SALE_START.entrySet())
                times.add(e.getKey(), AccountApi.map("start", e.getValue(), "end", "23:00"));
            o.add("order_time", times);
            return o;
        });
        // the keys asked for (keys=A,B), or every key when none are named
        ShopServer.route("/api/v3/app/apollo-config", r -> {
            if (r.p("keys") == null) return Api.node(200, "ok", APOLLO);
            Map<String, String> asked = new LinkedHashMap<>();
            for (String key : r.p("keys").split(","))
                if (APOLLO.containsKey(key)) asked.put(key, APOLLO.get(key));
            return Api.node(200, "ok", asked);
        });
        ShopServer.route("/api/v3/app/get.doc", r -> {
            String[] d = DOCS.get(String.valueOf(r.p("type_id")));
            return d == null ? Api.node(404, "文档不存在", null)
                    : Api.node(200, "ok", AccountApi.map("id", r.p("type_id"), "title", d[0], "content", d[1], "confirm_text", d[2]));
        });
        ShopServer.route("/api/v2/app/get.ad", ShellApi::ad);
        ShopServer.routePrefix("/ad/", r -> new Resp(200, "image/jpeg", adImage()));
        ShopServer.route("/api/v2/app/upgrade", ShellApi::upgrade);
        ShopServer.routePrefix("/download/", ShellApi::download);
        // test control: ad_mode, ad_name, ver, type, force, info, demotion, address, and any apollo key (upper case)
        ShopServer.route("/stub/shell", r -> {
            for (Map.Entry<String, String> e : r.params.entrySet())
                (e.getKey().matches("[A-Z_]+") ? APOLLO : STATE).put(e.getKey(), e.getValue());
            return AccountApi.map("state", STATE, "apollo", APOLLO);
        });
    }

    static byte[] encode(BufferedImage im, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, format, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture: one colour with a short label, PNG. */
    static byte[] picture(int w, int h, Color bg, String label) {
        return encode(draw(w, h, bg, label), "png");
    }

    private static BufferedImage draw(int w, int h, Color bg, String label) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, h / 6)));
        g.drawString(label, w / 10, h / 2);
        g.dispose();
        return im;
    }

    private static synchronized byte[] adImage() {
        return encode(draw(640, 640, new Color(STATE.get("ad_name").hashCode() & 0x7f7f7f), "AD " + Math.abs(STATE.get("ad_name").hashCode() % 1000)), "jpg");
    }

    /** Launch-screen slot 2001, for every user type; code 400 when no ad is running. */
    private static Object ad(Req r) throws Exception {
        String mode = STATE.get("ad_mode");
        if (!"2001".equals(r.p("sid")) || r.i("usertype", 0) < 1 || r.i("usertype", 0) > 3 || mode.equals("none"))
            return Api.node(400, "暂无广告", null);
        long start = STARTED - 86_400_000L, end = mode.equals("expired") ? System.currentTimeMillis() - 3_600_000L : start + 30 * 86_400_000L;
        byte[] img = adImage();
        int id = 10 + Math.abs(STATE.get("ad_name").hashCode() % 90);
        JsonArray conf = new JsonArray();
        conf.add(AccountApi.map("filepath", "https://operation-api.shop.example/ad/" + id + ".jpg",
                "config", AccountApi.map("type", "url", "url", "https://m.shop.example/#/activity/" + id)));
        return Api.node(200, "ok", AccountApi.map("id", id, "name", STATE.get("ad_name"), "start_time", String.valueOf(start),
                "end_time", String.valueOf(end), "show_time", "3000",
                "hash", AccountApi.hex(MessageDigest.getInstance("MD5").digest(img)), "conf", conf));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The current release; data[0].config is JSON text. */
    private static synchronized Object upgrade(Req r) {
        if (!"android".equals(r.p("g_devicetype"))) return Api.node(400, "不支持的设备类型", null);
        String ver = STATE.get("ver"), mine = r.p("g_version");
        boolean newer = mine == null || !mine.matches("[0-9.]+") || compare(ver, mine) > 0;
        JsonObject config = AccountApi.map("ver", ver, "type", STATE.get("type"),
                "address", !STATE.get("address").isEmpty() ? STATE.get("address")
                        : "https://operation-api.shop.example/download/shop-" + ver + (STATE.get("type").equals("1") ? ".apk" : ".wgt"),
                "force", STATE.get("force"), "info", STATE.get("info"), "demotion", Boolean.parseBoolean(STATE.get("demotion")));
        JsonArray data = new JsonArray();
        data.add(AccountApi.map("id", 1, "config", config.toString()));
        return Api.node(200, newer ? "发现新版本" : "已是最新版本", data);
    }

    /** shop-<ver>.apk (a small package) or shop-<ver>.wgt (a web bundle whose root holds manifest.json). */
    private static Object download(Req r) throws Exception {
        String name = r.path.substring("/download/".length());
        if (!name.matches("shop-[0-9.]+\\.(apk|wgt)")) return new Resp(404, "text/plain", "no such file".getBytes());
        String ver = name.substring(5, name.length() - 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            Map<String, String> files = new LinkedHashMap<>();
            if (name.endsWith(".apk")) {
                files.put("AndroidManifest.xml", "<manifest package=\"com.alritra.shop\" android:versionName=\"" + ver + "\"/>");
                files.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
            } else {
                files.put("manifest.json", "{\"id\":\"H5AFD71FB\",\"name\":\"江南\",\"version\":{\"name\":\"" + ver
                        + "\",\"code\":\"" + ver.replace(".", "") + "\"},\"launch_path\":\"index.html\"}");
                files.put("index.html", "<!DOCTYPE html><html><body><div id=\"app\">" + ver + "</div></body></html>");
            }
            for (Map.Entry<String, String> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Resp(200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", out.toByteArray());
    }
}
