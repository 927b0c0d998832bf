package stubserver;

import com.google.gson.JsonElement;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;

/**
 * Replacement for the shop's back ends (mi./api./operation-api./m. shop and store hosts, im. chat socket,
 * api.weixin.qq.com sign-in) on one TLS port; tests start it as its own process (StubServer).
 * Run alone: java -cp <test classes>:<gson, nanohttpd> stubserver.ShopServer [port] [keystore]
 */
public final class ShopServer extends NanoWSD {
    private static final Map<String, Handler> EXACT = new LinkedHashMap<>();
    private static final Map<String, Handler> PREFIX = new LinkedHashMap<>();

    private ShopServer(int port) {
        super("127.0.0.1", port);
    }

    static void route(String path, Handler h) {
        EXACT.put(path, h);
    }

    static void routePrefix(String prefix, Handler h) {
        PREFIX.put(prefix, h);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String store = args.length > 1 ? args[1] : "stubs/server/tls/server.p12";
        ShellApi.register();
        AccountApi.register();
        OrderApi.register();
        ConsigneeApi.register();
        LiveApi.register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        ShopServer s = new ShopServer(port);
        s.makeSecure(NanoHTTPD.makeSSLSocketFactory(ks, kmf), null);
        s.start(0, false);
        Db.log("listening on 127.0.0.1:" + port);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession s) {
        Db.log("WS " + s.getUri());
        return LiveApi.socket(s);
    }

    @Override
    protected Response serveHttp(IHTTPSession s) {
        try {
            Req r = new Req(s);
            Handler h = EXACT.get(r.path);
            if (h == null)
                for (Map.Entry<String, Handler> e : PREFIX.entrySet())
                    if (r.path.startsWith(e.getKey())) h = e.getValue();
            if (h == null) {
                Db.log("404 " + r.method + " " + r.host + r.path + " " + r.params);
                return json(404, Api.node(404, "no such endpoint: " + r.path, null).toString());
            }
            Db.log(r.method + " " + r.host + r.path + " " + r.params);
            return send(h.handle(r));
        } catch (Exception e) {
            Db.log("500 " + s.getUri() + " " + e);
            e.printStackTrace(System.out);
            return json(500, Api.node(500, String.valueOf(e), null).toString());
        }
    }

    private static Response send(Object o) {
        if (o instanceof Resp) {
            Resp r = (Resp) o;
            return bytes(r.status, r.mime, r.body);
        }
        if (o instanceof byte[]) return bytes(200, "application/octet-stream", (byte[]) o);
        if (o instanceof String) return json(200, (String) o);
        if (o instanceof JsonElement || o instanceof Map || o instanceof List) return json(200, Api.tree(o).toString());
        throw new IllegalStateException("handler returned " + o);
    }

    private static Response json(int status, String text) {
        return bytes(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Response bytes(int status, String mime, byte[] b) {
        Response.Status st = Response.Status.lookup(status);
        return newFixedLengthResponse(st == null ? Response.Status.OK : st, mime, new ByteArrayInputStream(b), b.length);
    }
}
