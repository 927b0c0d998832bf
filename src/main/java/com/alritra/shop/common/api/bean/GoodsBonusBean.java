/*
 * Holds the same twelve fields and accessors as BonusGoodsListBean.Data.BonusGoodsListItemBean,
 * but as a top-level class that does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException. Each setter stores its argument as given,
 * and each getter returns it.
 */
package com.alritra.shop.common.api.bean;

import java.math.BigDecimal;

public class GoodsBonusBean {

    /**
     * int fields read 0 when never set, so a 0 here may mean no value was supplied.
     */
    private int bonus_form;
    private int bonus_status;
    private String instructions;
    /**
     * Amounts are BigDecimal and null until set, so calling compareTo or add on an unset one
     * throws NullPointerException.
     */
    private BigDecimal min_goods_amount;
    private int status;
    private int suppliers_id;
    private int type_id;
    private BigDecimal type_money;
    private String type_name;
    private String type_purpose;
    /**
     * Start and end are plain ints with no check that start comes before end, e.g. an end of 5
     * with a start of 9 is stored as is.
     */
    private int use_end_date;
    private int use_start_date;

    public void setBonus_form(int bonus_form) {
        this.bonus_form = bonus_form;
    }

    public int getBonus_form() {
        return bonus_form;
    }

    public void setBonus_status(int bonus_status) {
        this.bonus_status = bonus_status;
    }

    public int getBonus_status() {
        return bonus_status;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setMin_goods_amount(BigDecimal min_goods_amount) {
        this.min_goods_amount = min_goods_amount;
    }

    public BigDecimal getMin_goods_amount() {
        return min_goods_amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSuppliers_id(int suppliers_id) {
        this.suppliers_id = suppliers_id;
    }

    public int getSuppliers_id() {
        return suppliers_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_money(BigDecimal type_money) {
        this.type_money = type_money;
    }

    public BigDecimal getType_money() {
        return type_money;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_purpose(String type_purpose) {
        this.type_purpose = type_purpose;
    }

    public String getType_purpose() {
        return type_purpose;
    }

    public void setUse_end_date(int use_end_date) {
        this.use_end_date = use_end_date;
    }

    public int getUse_end_date() {
        return use_end_date;
    }

    public void setUse_start_date(int use_start_date) {
        this.use_start_date = use_start_date;
    }

    public int getUse_start_date() {
        return use_start_date;
    }

}
