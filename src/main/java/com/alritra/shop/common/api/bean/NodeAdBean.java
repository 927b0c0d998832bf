/*
 * Parses the splash-ad response, which has its own code and msg and does not extend BaseResult.
 * data describes one ad and its conf entries. Each entry pairs a file path with a Config of type
 * and url. getAdapterGson supplies the Gson that can read a config sent either as an object or as
 * a string.
 */
package com.alritra.shop.common.api.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 开屏广告(运营接口 get.ad): code 200 有广告, 400 无广告。
 * conf[].config 可能是对象, 也可能是包含对象 JSON 的字符串, 所以用 getAdapterGson 解析。
 */
public class NodeAdBean {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private long id;
        private String name;
        /**
         * The time fields are kept as the strings sent, with no parsing here.
         */
        private String start_time;
        private String end_time;
        private String show_time;
        private String hash;
        /**
         * Null when the response has no conf.
         */
        private List<Conf> conf;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getHash() {
            return hash;
        }

        public List<Conf> getConf() {
            return conf;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", show_time='" + show_time + '\'' +
                    ", hash='" + hash + '\'' +
                    ", conf=" + conf +
                    '}';
        }
    }

    public static class Conf {
        private String filepath;
        private Config config;

        public String getFilepath() {
            return filepath;
        }

        public Config getConfig() {
            return config;
        }

        @Override
        public String toString() {
            return "Conf{filepath='" + filepath + '\'' + ", config=" + config + '}';
        }
    }

    public static class Config {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Config{type='" + type + '\'' + ", url='" + url + '\'' + '}';
        }
    }

    /**
     * Built on the first call to getAdapterGson and then reused.
     */
    private static Gson gson = null;

    /**
     * 解析广告返回用的 Gson: config 经 StringJsonDeSerializer 读取。
     */
    public static Gson getAdapterGson() {
        // A plain Gson would reject a config sent as a string, because it expects an object there.
        // The adapter is registered for Config only, so every Config value goes through
        // StringJsonDeSerializer and the other classes use Gson's default field mapping.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Config.class, new StringJsonDeSerializer<Config>())
                    .create();
        }
        return gson;
    }
}
