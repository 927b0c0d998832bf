/*
 * Holds the upgrade response, whose data list carries raw config text. It also supplies one shared
 * Gson that reads any String field from either a JSON string or a nested JSON value, so config can
 * later be parsed into its own bean.
 */
package com.alritra.shop.common.api.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.List;

/**
 * 升级信息(运营接口 upgrade): code 200 成功; data[0].config 为升级配置的 JSON 文本,
 * 由调用方解析成 NodeUpdateConfigBean。
 */
public class NodeUpdateAppInfoBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String config;

        public String getConfig() {
            return config;
        }

        @Override
        public String toString() {
            return "DataBean{config='" + config + '\'' + '}';
        }
    }

    /**
     * Built on the first getAdapterGson call and reused by every later call.
     */
    private static Gson gson = null;

    /**
     * config 以字符串返回时原样保留; 以对象返回时保留它的 JSON 文本。
     */
    public static Gson getAdapterGson() {
        if (gson == null) {
            // Registered for String.class, so it covers every String field this Gson reads, msg as
            // well as config. A primitive such as 5 becomes "5", while an object such as
            // {"ver":"1"} becomes its compact JSON text rather than failing to parse.
            JsonDeserializer<String> jsonText = (json, typeOfT, context) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString();
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, jsonText)
                    .create();
        }
        return gson;
    }
}
