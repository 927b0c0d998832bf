package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: query, form, multipart and JSON-body fields flattened into params. */
final class Req {
    String host, method, path;
    final Map<String, String> params = new HashMap<>();
    JsonObject json;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> headers;

    Req(IHTTPSession s) throws Exception {
        headers = s.getHeaders();
        method = s.getMethod().name();
        path = s.getUri().replaceAll("/+", "/");
        host = header("host") == null ? "" : header("host").replaceAll(":\\d+$", "");
        String ct = headers.get("content-type"); // NanoHTTPD reads a body without charset as US-ASCII
        if (ct != null && !ct.toLowerCase().contains("charset")) headers.put("content-type", ct + "; charset=UTF-8");
        Map<String, String> tmp = new HashMap<>();
        if ("POST".equals(method) || "PUT".equals(method)) s.parseBody(tmp);
        for (Map.Entry<String, List<String>> e : s.getParameters().entrySet())
            if (!e.getValue().isEmpty()) params.put(e.getKey(), e.getValue().get(0));
        String body = tmp.remove("postData");
        if (body != null && body.trim().startsWith("{")) {
            json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        for (Map.Entry<String, String> e : tmp.entrySet()) files.put(e.getKey(), Files.readAllBytes(Paths.get(e.getValue())));
    }

    String p(String name) {
        return params.get(name);
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    String header(String name) {
        return headers.get(name.toLowerCase());
    }

    String token() {
        String t = header("X-alritra-Authorization");
        return t == null || t.isEmpty() ? p("token") : t;
    }
}
