/*
 * Holds the cart item count, the only payload besides BaseResult's code and msg.
 */
package com.alritra.shop.common.api.bean;

/**
 * 购物车商品总数: GET cart/goods/sum, {"code":0,"msg":"...","data":3}; data 为购物车里的商品件数。
 */
public class UserCartGoodsSumBean extends BaseResult {

    /**
     * A primitive int, so a missing data field reads as 0 rather than null.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
