/*
 * Holds a list of ConsigneeBean entries plus a shipping_regions string, an error code and
 * description, and a debug_id, all set and read through plain accessors. It implements
 * Serializable, declares an explicit no-argument constructor, and its toString lists every field.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;
import java.util.List;

public class ConsigneeListBean implements Serializable {

    private List<ConsigneeBean> consignees;
    private String shipping_regions;
    private int error_code;
    private String error_desc;
    private String debug_id;


    public void setConsignees(List<ConsigneeBean> consignees) {
        this.consignees = consignees;
    }

    public List<ConsigneeBean> getConsignees() {
        return consignees;
    }


    public void setShipping_regions(String shipping_regions) {
        this.shipping_regions = shipping_regions;
    }

    public String getShipping_regions() {
        return shipping_regions;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setDebug_id(String debug_id) {
        this.debug_id = debug_id;
    }

    public String getDebug_id() {
        return debug_id;
    }

    /**
     * The empty constructor leaves every reference field null and error_code at 0 until the
     * setters run.
     */
    public ConsigneeListBean() {
    }

    /**
     * Consignees print through the list's own toString, so each element's toString decides that
     * part of the output; a null list prints as null, and string fields are wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "ConsigneeListBean{" +
                "consignees=" + consignees +
                ", shipping_regions='" + shipping_regions + '\'' +
                ", error_code=" + error_code +
                ", error_desc='" + error_desc + '\'' +
                ", debug_id='" + debug_id + '\'' +
                '}';
    }
}
