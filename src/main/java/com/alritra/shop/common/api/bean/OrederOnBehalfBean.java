/*
 * Holds the result of an order-on-behalf submission: code and msg come from BaseResult, and
 * data.order_sns lists the order numbers as strings.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

/**
 * 代下单提交的返回: data.order_sns 为生成的订单号列表。
 */
public class OrederOnBehalfBean extends BaseResult {

    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<String> order_sns;

        public List<String> getOrder_sns() {
            return order_sns;
        }

    }
}
