package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reply shapes of the three back ends: Java (mi.), PHP (api.), Node (operation-api.). */
final class Api {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** mi.shop.example: {"code","msg","data"}, success 0. */
    static JsonObject java(int code, String msg, Object data) {
        return node(code, msg, data);
    }

    /** api.shop.example: {"error_code","error_desc"}, success 0; callers add their fields. */
    static JsonObject php(int errorCode, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", errorCode);
        o.addProperty("error_desc", desc);
        return o;
    }

    /** operation-api.shop.example: {"code","msg","data"}, success 200. */
    static JsonObject node(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", tree(data));
        return o;
    }
}
