/*
 * Serializable pair of an address id and a product count, both ints that stay 0 until set.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class ProductIitmBean implements Serializable {
    /**
     * Declared together, each with its own getter and setter.
     */
    private int address_id, product_count;

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public int getProduct_count() {
        return product_count;
    }

    /**
     * Output looks like ProductIitmBean{address_id=4, product_count=2}.
     */
    @Override
    public String toString() {
        return "ProductIitmBean{" +
                "address_id=" + address_id +
                ", product_count=" + product_count +
                '}';
    }
}
