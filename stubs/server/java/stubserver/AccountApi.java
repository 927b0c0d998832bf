package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

/** Users: encrypt key, SMS codes (with picture captcha), logins, WeChat sign-in, profile, shop data, regions. */
final class AccountApi {
    static final long CODE_TTL = 5 * 60_000, SEND_WINDOW = 10 * 60_000;
    static final int FREE_SENDS = 3; // sends per mobile within SEND_WINDOW before a picture captcha is asked for
    private static final KeyPair KEYS;
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>(); // mobile/type -> {code, sent at}
    private static final Map<String, Deque<Long>> SENDS = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>(); // mobile -> picture code
    private static final Map<String, JsonObject> INBOX = new ConcurrentHashMap<>(); // mobile -> last SMS
    private static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>(); // access_token -> openid
    private static final Map<String, Boolean> WX_CODES = new ConcurrentHashMap<>(); // used auth codes
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register() {
        // public half as Base64 X.509; the app encrypts with RSA/ECB/PKCS1Padding and sends Base64
        ShopServer.route("/user/encrypt/key", r -> Api.java(0, "ok",
                map("pub_key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()))));
        ShopServer.route("/user/sms/send", AccountApi::smsSend);
        ShopServer.route("/user/graphic/code", r -> captchaImage(r.p("mobile")));
        ShopServer.route("/user/sms/validate/graphic/code", AccountApi::captchaCheck);
        // the SMS gateway stand-in's inbox: the last message sent to a mobile (and the picture code it was
        // last shown), for tests to read back
        ShopServer.route("/stub/sms", r -> {
            JsonObject o = INBOX.getOrDefault(String.valueOf(r.p("mobile")), map("mobile", r.p("mobile"))).deepCopy();
            o.addProperty("captcha", CAPTCHAS.get(String.valueOf(r.p("mobile"))));
            return o;
        });
        ShopServer.route("/user/login/sms", AccountApi::loginSms);
        ShopServer.route("/user/login/pwd", AccountApi::loginPwd);
        ShopServer.route("/user/reset/pwd", AccountApi::resetPwd);
        ShopServer.route("/user/login/wechat/openid", AccountApi::loginWechat);
        ShopServer.route("/user/login/wechat/binding", AccountApi::bindWechat);
        ShopServer.route("/user/refresh/token", AccountApi::refreshToken);
        ShopServer.route("/user/shop/update", AccountApi::shopUpdate);
        ShopServer.route("/v2/ecapi.user.profile.get", AccountApi::profile);
        ShopServer.route("/api/v3/common/images.upload", AccountApi::upload);
        ShopServer.routePrefix("/uploads/", r -> UPLOADS.containsKey(r.path.substring(9))
                ? new Resp(200, "image/" + r.path.replaceAll(".*\\.", ""), UPLOADS.get(r.path.substring(9)))
                : new Resp(404, "text/plain", "no such file".getBytes()));
        ShopServer.route("/v2/ecapi.region.list", AccountApi::regions);
        ShopServer.route("/sns/oauth2/access_token", AccountApi::wxAccessToken);
        ShopServer.route("/sns/userinfo", AccountApi::wxUserInfo);
        ShopServer.routePrefix("/stub/avatar/", r -> new Resp(200, "image/png",
                ShellApi.picture(96, 96, new Color(r.path.hashCode() & 0x7f7f7f), r.path.substring(14, 16))));
    }

    static JsonObject map(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Api.tree(kv[i + 1]));
        return o;
    }

    private static String decrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Db.log("cannot decrypt '" + b64 + "': " + e);
            return null;
        }
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1[0-9]{10}");
    }

    private static Object smsSend(Req r) {
        String mobile = decrypt(String.valueOf(r.p("mobile")));
        String type = r.p("type") == null ? "LOGIN" : r.p("type");
        if (!isMobile(mobile)) return Api.java(1001, "手机号码格式错误", null);
        if (!type.equals("LOGIN") && !type.equals("REST_PWD")) return Api.java(1001, "短信类型错误", null);
        if (type.equals("REST_PWD") && Db.byMobile(mobile) == null) return Api.java(1002, "该手机号未注册", null);
        Deque<Long> sends = SENDS.computeIfAbsent(mobile, k -> new ArrayDeque<>());
        synchronized (sends) {
            while (!sends.isEmpty() && System.currentTimeMillis() - sends.peekFirst() > SEND_WINDOW) sends.pollFirst();
            if (sends.size() >= FREE_SENDS) return Api.java(0, "请输入图形验证码", map("require_graphic_validation", true));
        }
        sendSms(mobile, type);
        return Api.java(0, "验证码已发送", map("require_graphic_validation", false));
    }

    private static void sendSms(String mobile, String type) {
        String code = Db.random("0123456789", 6);
        CODES.put(mobile + "/" + type, new String[] {code, String.valueOf(System.currentTimeMillis())});
        Deque<Long> sends = SENDS.computeIfAbsent(mobile, k -> new ArrayDeque<>());
        synchronized (sends) {
            sends.addLast(System.currentTimeMillis());
        }
        String text = "【江南】您的" + (type.equals("LOGIN") ? "登录" : "重置密码") + "验证码是" + code + "，5分钟内有效。";
        INBOX.put(mobile, map("mobile", mobile, "type", type, "code", code, "text", text, "time", System.currentTimeMillis()));
        Db.log("SMS to " + mobile + ": " + text);
    }

    /** True once for the last code sent to mobile for type, within CODE_TTL. */
    private static boolean useCode(String mobile, String type, String code) {
        String[] c = CODES.get(mobile + "/" + type);
        if (c == null || code == null || !c[0].equals(code.trim())
                || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) return false;
        return CODES.remove(mobile + "/" + type, c);
    }

    private static Resp captchaImage(String mobile) {
        String code = Db.random("23456789ABCDEFGHJKLMNPQRSTUVWXYZ", 4);
        if (mobile != null) CAPTCHAS.put(mobile, code);
        BufferedImage im = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(Db.RND.nextInt(0xFFFFFF)));
            g.drawLine(Db.RND.nextInt(120), Db.RND.nextInt(48), Db.RND.nextInt(120), Db.RND.nextInt(48));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(Db.RND.nextInt(0x808080)));
            g.drawString(code.substring(i, i + 1), 8 + i * 27, 34 + Db.RND.nextInt(8) - 4);
        }
        g.dispose();
        Db.log("captcha for " + mobile + ": " + code);
        return new Resp(200, "image/png", ShellApi.encode(im, "png"));
    }

    private static Object captchaCheck(Req r) {
        String mobile = r.p("mobile"), want = mobile == null ? null : CAPTCHAS.remove(mobile);
        if (want == null) return Api.java(1005, "请先获取图形验证码", null);
        if (!want.equalsIgnoreCase(String.valueOf(r.p("graphic_code")).trim())) return Api.java(1006, "图形验证码错误", null);
        sendSms(mobile, r.p("type") == null || r.p("type").isEmpty() ? "LOGIN" : r.p("type"));
        return Api.java(0, "验证码已发送", null);
    }

    /** LoginSmsBean: a new token, data.user always present; is_new_user until the shop data is filled in. */
    static JsonObject loginReply(Db.User u) {
        JsonObject o = Api.java(0, "登录成功", map("user_id", String.valueOf(u.id), "old_user_id", 0,
                "suppliers_id", 0, "user_models", new JsonArray(), "is_new_user", u.userType == 0, "user", user(u, false)));
        o.addProperty("token", Db.issueToken(u));
        Db.log("login " + u.mobile + " -> token " + u.token);
        return o;
    }

    static JsonObject user(Db.User u, boolean profile) {
        JsonObject o = map("id", u.id, "username", u.name, "nickname", u.extra.getOrDefault("nickname", u.name),
                "mobile", u.mobile, "avatar", u.extra.getOrDefault("avatar", ""), "user_type", u.userType,
                "identity", u.userType, "is_completed", u.userType != 0, "mobile_binded", true, "is_auth", false,
                "joined_at", u.extra.get("joined_at"), "user_status", 1, "is_period", 0, "shop_name", u.shopName,
                "sales_site", map("city", u.cityCode == null ? "" : u.cityCode, "site_code", u.siteCode == null ? "" : u.siteCode),
                "tags", new JsonArray());
        if (profile) o.add("period", new JsonArray());
        return o;
    }

    private static Object loginSms(Req r) {
        String mobile = r.p("mobile");
        if (!isMobile(mobile)) return Api.java(1001, "手机号码格式错误", null);
        if (!useCode(mobile, "LOGIN", r.p("verification_code"))) return Api.java(1003, "验证码错误或已过期", null);
        Db.User u = Db.byMobile(mobile);
        return loginReply(u == null ? Db.newUser(mobile) : u);
    }

    private static Object loginPwd(Req r) {
        Db.User u = Db.byMobile(String.valueOf(r.p("account")));
        String pwd = decrypt(String.valueOf(r.p("password")));
        if (pwd == null) return Api.java(1012, "密码解析失败", null);
        if (u == null || u.password == null) return Api.java(1010, "该账号未设置密码，请使用验证码登录", null);
        if (!u.password.equals(pwd)) return Api.java(1011, "账号或密码错误", null);
        return loginReply(u);
    }

    private static Object resetPwd(Req r) {
        String mobile = r.p("mobile"), pwd = decrypt(String.valueOf(r.p("password")));
        Db.User u = Db.byMobile(String.valueOf(mobile));
        if (pwd == null) return Api.java(1012, "密码解析失败", null);
        if (pwd.length() < 6 || pwd.length() > 20) return Api.java(1013, "密码长度为6-20位", null);
        if (!useCode(String.valueOf(mobile), "REST_PWD", r.p("verification_code"))) return Api.java(1003, "验证码错误或已过期", null);
        if (u == null) return Api.java(1002, "该手机号未注册", null);
        u.password = pwd;
        return Api.java(0, "重置密码成功", null);
    }

    private static Object loginWechat(Req r) {
        String openid = r.p("openid");
        if (openid == null || !openid.equals(WX_TOKENS.get(String.valueOf(r.p("access_token")))))
            return Api.java(1037, "微信授权已失效，请重新授权", null);
        Db.User u = Db.byOpenid(openid);
        return u == null ? Api.java(1036, "该微信尚未绑定手机号", null) : loginReply(u);
    }

    private static Object bindWechat(Req r) {
        String openid = r.p("openid"), mobile = r.p("mobile");
        if (openid == null || !openid.equals(WX_TOKENS.get(String.valueOf(r.p("access_token")))))
            return Api.java(1037, "微信授权已失效，请重新授权", null);
        if (!isMobile(mobile)) return Api.java(1001, "手机号码格式错误", null);
        if (!useCode(mobile, "LOGIN", r.p("verification_code"))) return Api.java(1003, "验证码错误或已过期", null);
        Db.User u = Db.byMobile(mobile), bound = Db.byOpenid(openid);
        if (bound != null && bound != u) return Api.java(1038, "该微信已绑定其他手机号", null);
        if (u != null && u.openid != null && !u.openid.equals(openid)) return Api.java(1039, "该手机号已绑定其他微信", null);
        if (u == null) u = Db.newUser(mobile);
        u.openid = openid;
        u.extra.put("nickname", wxName(openid));
        u.extra.put("avatar", wxAvatar(openid));
        return loginReply(u);
    }

    private static Object refreshToken(Req r) {
        Db.User u = Db.byToken(r.p("token"), Db.REFRESH_TTL);
        if (u == null) return Api.java(10002, "登录已过期，请重新登录", null);
        JsonObject o = Api.java(0, "ok", null);
        o.addProperty("token", Db.issueToken(u));
        return o;
    }

    private static Object shopUpdate(Req r) {
        // the body's token first: a new user's token is not stored (nor sent as header) until this succeeds
        Db.User u = r.p("token") != null && !r.p("token").isEmpty() ? Db.byToken(r.p("token"), Db.TOKEN_TTL) : Db.user(r);
        if (u == null) return Api.java(10002, "登录已过期，请重新登录", null);
        int identity = r.i("identity", u.userType), street = r.i("street", 0);
        Db.Region s = Db.region(street);
        if (identity < 1 || identity > 3) return Api.java(1020, "身份类型错误", null);
        if (s == null || s.level != 4 || s.parentId != r.i("district", 0)) return Api.java(1021, "请选择正确的所在区域", null);
        if (identity > 1) {
            for (String f : new String[] {"contact_name", "shop_name", "address"})
                if (r.p(f) == null || r.p(f).trim().isEmpty()) return Api.java(1022, "店铺资料不完整: " + f, null);
            if (!isMobile(r.p("contact_mobile"))) return Api.java(1001, "联系人手机号码格式错误", null);
            if (r.i("store_type", 0) < 1 || r.i("store_type", 0) > 8) return Api.java(1023, "店铺类型错误", null);
        }
        JsonArray imgs = r.json != null && r.json.has("physical_store_img") && r.json.get("physical_store_img").isJsonArray()
                ? r.json.getAsJsonArray("physical_store_img") : new JsonArray();
        if (identity == 3 && (imgs.size() == 0 || !isMobile(r.p("sales_mobile"))))
            return Api.java(1024, "大客户需填写推荐人并上传门店图片", null);
        u.userType = identity;
        Db.setRegion(u, street);
        if (identity > 1) {
            u.shopName = r.p("shop_name").trim();
            for (String f : new String[] {"contact_name", "contact_mobile", "address", "store_type", "sales_mobile"})
                if (r.p(f) != null) u.extra.put(f, r.p(f));
            u.extra.put("physical_store_img", imgs);
        }
        JsonObject o = Api.java(0, "保存成功", map("user_id", u.id, "shop_name", u.shopName, "city", u.cityCode));
        o.addProperty("token", u.token);
        return o;
    }

    private static Object profile(Req r) {
        Db.User u = Db.user(r);
        if (u == null) return Api.php(10002, "登录已过期，请重新登录");
        JsonObject o = Api.php(0, "");
        o.add("user", user(u, true));
        return o;
    }

    private static Object upload(Req r) throws Exception {
        byte[] b = r.files.get("file");
        String ext = b == null || b.length < 4 ? null : (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "png"
                : (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 ? "jpeg" : b[0] == 'G' && b[1] == 'I' ? "gif" : null;
        if (ext == null) return Api.node(400, "请上传图片文件", null);
        String name = hex(MessageDigest.getInstance("SHA-1").digest(b)).substring(0, 16) + "." + ext;
        UPLOADS.put(name, b);
        JsonArray data = new JsonArray();
        data.add(map("path", "https://operation-api.shop.example/uploads/" + name, "size", b.length));
        return Api.node(200, "上传成功", data);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** region_id empty or 0: provinces; else its children; all=1 nests every level below. */
    private static Object regions(Req r) {
        int id = r.i("region_id", 0);
        if (id != 0 && Db.region(id) == null) return Api.php(1030, "地区不存在");
        JsonObject o = Api.php(0, "");
        o.add("regions", regionList(id, r.i("all", 0) == 1));
        return o;
    }

    private static JsonArray regionList(int parent, boolean all) {
        JsonArray a = new JsonArray();
        for (Db.Region g : Db.children(parent)) {
            JsonObject o = map("id", g.id, "code", String.valueOf(g.id), "name", g.name, "parent_id", g.parentId, "level", g.level);
            if (all && g.level < 4) o.add("regions", regionList(g.id, true));
            a.add(o);
        }
        return a;
    }

    // api.weixin.qq.com stand-in: a code is good once; the WeChat account it signs in is named by the
    // code's text before any '_' (so "alice_1" and "alice_2" are the same person signing in twice).
    private static Object wxAccessToken(Req r) throws Exception {
        String code = r.p("code"), appid = r.p("appid");
        // Only a non-empty appid is checked here; the WeChat service also requires secret and
        // grant_type, and rejects an appid or secret it does not know.
        if (appid == null || appid.isEmpty()) return map("errcode", 40013, "errmsg", "invalid appid");
        if (code == null || code.isEmpty()) return map("errcode", 40029, "errmsg", "invalid code");
        // Codes here may be any text and never expire, only being refused on reuse; the service
        // accepts only codes it issued itself, and those lapse after five minutes.
        if (WX_CODES.putIfAbsent(code, true) != null) return map("errcode", 40163, "errmsg", "code been used");
        // The openid is a SHA-1 of the appid and the code's text before any '_', so the same
        // prefix under the same appid always gives the same openid; the service assigns openids
        // itself.
        String who = hex(MessageDigest.getInstance("SHA-1").digest((appid + "/" + code.split("_")[0]).getBytes(StandardCharsets.UTF_8)));
        String openid = "o" + who.substring(0, 27), token = Db.random("0123456789abcdef", 40);
        // Tokens stored here are never removed, although the reply gives expires_in as 7200; the
        // service's access tokens stop working after that many seconds.
        WX_TOKENS.put(token, openid);
        // The refresh_token is random and not kept, so nothing here accepts it, unlike the
        // service's, which renews the access token. unionid is always returned here, while the
        // service returns it only when the app is bound to a WeChat Open Platform account.
        return map("access_token", token, "expires_in", 7200, "refresh_token", Db.random("0123456789abcdef", 40),
                "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1, 14));
    }

    private static Object wxUserInfo(Req r) {
        String openid = r.p("openid");
        if (openid == null || !openid.equals(WX_TOKENS.get(String.valueOf(r.p("access_token")))))
            return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        // The stub answers with a fixed sex of 0 and with a nickname and avatar built from the
        // openid. It leaves out the province, city, country and privilege fields the service
        // returns.
        return map("openid", openid, "nickname", wxName(openid), "sex", 0, "headimgurl", wxAvatar(openid), "unionid", "u" + openid.substring(1, 14));
    }

    private static String wxName(String openid) {
        return "微信用户" + openid.substring(openid.length() - 4);
    }

    private static String wxAvatar(String openid) {
        return "https://api.weixin.qq.com/stub/avatar/" + openid + ".png";
    }
}
