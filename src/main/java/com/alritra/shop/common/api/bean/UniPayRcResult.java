/*
 * Serializable holder for seven string fields, each with a plain getter and setter; values are
 * stored exactly as given and any field left unset stays null.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class UniPayRcResult implements Serializable {

    /**
     * The amount is kept as text, so callers must parse it before doing arithmetic.
     */
    private String order_amout;
    private String payee_name;
    private String original_id;
    private String product_name;
    /**
     * Trx_no and order_no are separate fields, and nothing here links or checks them against each
     * other.
     */
    private String trx_no;
    private String app_id;
    private String order_no;

    public void setOrder_amout(String order_amout) {
        this.order_amout = order_amout;
    }

    public String getOrder_amout() {
        return order_amout;
    }

    public void setPayee_name(String payee_name) {
        this.payee_name = payee_name;
    }

    public String getPayee_name() {
        return payee_name;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setTrx_no(String trx_no) {
        this.trx_no = trx_no;
    }

    public String getTrx_no() {
        return trx_no;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_no() {
        return order_no;
    }
}
