/*
 * Holds the checkout red-packet response, with usable and unusable entries kept in separate lists
 * under data.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

/**
 * 下单可选红包列表（bonus/user/checkout/list）：usable 可用，unusable 不可用
 */
public class QueryUserBonusBean extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Either list is null when the response omits it, so check before iterating.
         */
        private List<QueryUserBonusBeanItem> usable;
        private List<QueryUserBonusBeanItem> unusable;

        public List<QueryUserBonusBeanItem> getUsable() {
            return usable;
        }

        public List<QueryUserBonusBeanItem> getUnusable() {
            return unusable;
        }
    }
}
