package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shared state: users with their tokens, and the region tree read from stubs/server/regions.txt. */
final class Db {
    static final class User {
        int id;
        String mobile, password, token, name, openid;
        int userType; // 0 new user not yet registered, 1 buyer, 2 shop, 3 key account
        String cityCode, siteCode, shopName;
        Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    static final class Region {
        int id, parentId, level;
        String name;
    }

    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000, REFRESH_TTL = 30L * 24 * 3600 * 1000;
    static final SecureRandom RND = new SecureRandom();
    private static final Map<Integer, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, long[]> TOKENS = new ConcurrentHashMap<>(); // token -> {user id, issued at}
    private static final Map<Integer, Region> REGIONS = new LinkedHashMap<>();
    private static final Map<Integer, List<Region>> CHILDREN = new HashMap<>();

    static {
        // one line per district: province/city/district: street street ...; ids number each level from 101
        // (province 1xx, city = province*1000+1xx, district = city*1000+1xx, street = district*10+n)
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/regions.txt"), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] head = line.split(":")[0].trim().split("/");
                int parent = 0;
                for (int level = 1; level <= 3; level++) parent = regionFor(parent, level, head[level - 1]);
                for (String street : line.split(":")[1].trim().split("\\s+")) regionFor(parent, 4, street);
            }
        } catch (Exception e) {
            throw new IllegalStateException("regions.txt", e);
        }
        User u = newUser("13800000001"); // the one registered shop the data starts with
        u.password = "abc123";
        u.name = "13800000001";
        u.userType = 2;
        u.shopName = "江南鲜果店";
        setRegion(u, byName("玄武门街道").id);
    }

    private static int regionFor(int parentId, int level, String name) {
        for (Region r : children(parentId)) if (r.name.equals(name)) return r.id;
        Region r = new Region();
        int n = children(parentId).size();
        r.id = level == 1 ? 101 + n : level < 4 ? parentId * 1000 + 101 + n : parentId * 10 + 1 + n;
        r.parentId = parentId;
        r.level = level;
        r.name = name;
        REGIONS.put(r.id, r);
        CHILDREN.computeIfAbsent(parentId, k -> new ArrayList<>()).add(r);
        return r.id;
    }

    static synchronized void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + s);
        System.out.flush();
    }

    static String random(String alphabet, int len) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }

    /** The logged-in user of the request, or null without a token or once it is past TOKEN_TTL. */
    static User user(Req r) {
        return byToken(r.token(), TOKEN_TTL);
    }

    static User byToken(String token, long ttl) {
        long[] t = token == null ? null : TOKENS.get(token);
        return t == null || System.currentTimeMillis() - t[1] > ttl ? null : USERS.get((int) t[0]);
    }

    static String issueToken(User u) {
        if (u.token != null) TOKENS.remove(u.token); // one session per user
        u.token = random("0123456789abcdef", 32);
        TOKENS.put(u.token, new long[] {u.id, System.currentTimeMillis()});
        return u.token;
    }

    static User byMobile(String mobile) {
        for (User u : USERS.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    static User byOpenid(String openid) {
        for (User u : USERS.values()) if (openid != null && openid.equals(u.openid)) return u;
        return null;
    }

    static synchronized User newUser(String mobile) {
        User u = new User();
        u.id = 10001 + USERS.size();
        u.mobile = mobile;
        u.name = mobile;
        u.extra.put("joined_at", System.currentTimeMillis() / 1000);
        USERS.put(u.id, u);
        return u;
    }

    /** Puts the user at a street (or district) and derives the sales site from its city. */
    static void setRegion(User u, int regionId) {
        for (Region r = region(regionId); r != null; r = region(r.parentId)) {
            u.extra.put(new String[] {"", "province", "city", "district", "street"}[r.level], r.id);
            if (r.level == 2) {
                u.cityCode = String.valueOf(r.id);
                u.siteCode = "S" + r.id;
            }
        }
    }

    static Region region(int id) {
        return REGIONS.get(id);
    }

    static List<Region> children(int parentId) {
        return CHILDREN.getOrDefault(parentId, new ArrayList<>());
    }

    static Region byName(String name) {
        for (Region r : REGIONS.values()) if (r.name.equals(name)) return r;
        return null;
    }
}
