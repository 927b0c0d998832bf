/*
 * Holds the price-trend response. Each ListBean pairs a date string with a price, and DataBean
 * adds the display flag and unit. The toString methods nest, so printing the outer bean dumps the
 * whole list.
 */
package com.alritra.shop.common.api.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品价格走势的返回: data.list 为每日价格, is_show 是否展示, price_unit 价格单位。
 */
public class PriceTrendListBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Typed Object, so it accepts whatever JSON type arrives, and callers must check its
         * runtime type before treating it as a flag.
         */
        private Object is_show;
        private String price_unit;

        public List<ListBean> getList() {
            return list;
        }

        public Object getIs_show() {
            return is_show;
        }

        public String getPrice_unit() {
            return price_unit;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "list=" + list +
                    ", is_show=" + is_show +
                    ", price_unit='" + price_unit + '\'' +
                    '}';
        }
    }

    public static class ListBean {
        private String date;
        /**
         * BigDecimal keeps the parsed decimal exactly, so "12.30" stays 12.30 with scale 2 instead
         * of a binary double.
         */
        private BigDecimal goods_price;

        public String getDate() {
            return date;
        }

        public BigDecimal getGoods_price() {
            return goods_price;
        }

        @Override
        public String toString() {
            return "ListBean{date='" + date + '\'' + ", goods_price=" + goods_price + '}';
        }
    }

    /**
     * code and msg come from the BaseResult getters, and data prints through DataBean.toString.
     */
    @Override
    public String toString() {
        return "PriceTrendListBean{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
