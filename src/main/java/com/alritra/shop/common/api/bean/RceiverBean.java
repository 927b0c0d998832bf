/*
 * Carries an address id and a product count, both as strings, plus an is_new flag; all three are
 * public fields with accessors.
 */
package com.alritra.shop.common.api.bean;

public class RceiverBean {
    public String address_id;
    public String product_count;
    public boolean is_new;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * The only constructor, so each instance gets all three values when created.
     */
    public RceiverBean(String address_id, String product_count, boolean is_new) {
        this.address_id = address_id;
        this.product_count = product_count;
        this.is_new = is_new;
    }

    /**
     * Output leaves out is_new.
     */
    @Override
    public String toString() {
        return "RceiverBean{" +
                "address_id='" + address_id + '\'' +
                ", product_count='" + product_count + '\'' +
                '}';
    }
}
