/*
 * Response wrapper whose data holds one stock count. If data is absent, getData returns null. If
 * goods_stock is absent, it reads as 0.
 */
package com.alritra.shop.common.api.bean;

/**
 * 商品库存查询的返回: data.goods_stock 为库存数量。
 */
public class CheckoutStockBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int goods_stock;

        public int getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_stock = goods_stock;
        }
    }
}
