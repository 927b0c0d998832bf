/*
 * Carries one ConsigneeBean alongside an integer error code and a text description, all read and
 * written through plain accessors; toString renders all three in one string.
 */
package com.alritra.shop.common.api.bean;

public class AddChooseBean {

    private ConsigneeBean consignee;
    private int error_code;
    private String error_desc;

    public ConsigneeBean getConsignee() {
        return consignee;
    }

    public void setConsignee(ConsigneeBean consignee) {
        this.consignee = consignee;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    /**
     * Any null field prints as the text null, and error_code reads 0 when it was never set, since
     * int fields start at zero.
     */
    @Override
    public String toString() {
        return "AddChooseBean{" +
                "consignee=" + consignee +
                ", error_code=" + error_code +
                ", error_desc='" + error_desc + '\'' +
                '}';
    }
}
