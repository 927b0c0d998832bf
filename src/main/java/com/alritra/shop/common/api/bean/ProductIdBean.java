/*
 * Serializable holder for a single int product_id, which stays 0 until set.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class ProductIdBean implements Serializable {
    private int product_id;

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_id() {
        return product_id;
    }
}
