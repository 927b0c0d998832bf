/*
 * Holds one bonus entry as a row of a multi-type list: getItemType returns is_Usable, so that
 * value selects the row's view type, with UsableType and UnusableType naming 0 and 1. Amounts are
 * BigDecimal and the use dates longs, while is_selected and isUnusableTips keep list-side state
 * and are left out of toString.
 */
package com.alritra.shop.common.api.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;

public class QueryUserBonusBeanItem implements MultiItemEntity {

    /**
     * is_Usable should hold one of these two values; any other number becomes a view type with no
     * constant here.
     */
    public static final int UsableType = 0;
    public static final int UnusableType = 1;

    private int bonus_id,bonus_form;
    /**
     * BigDecimal keeps amounts exact, so 0.10 stays 0.10; compare with compareTo, because equals
     * also checks scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal min_goods_amount;
    /**
     * Stored as given, with no unit conversion and no check that start comes before end.
     */
    private long use_start_date,use_end_date;
    private String instructions,type_name,type_purpose;
    private int suppliers_id;
    private BigDecimal type_money;
    /**
     * Public and also behind accessors, so list code may read them either way; setting is_Usable
     * changes what getItemType returns.
     */
    public int bonus_status,is_Usable;
    private int same_form,multi_form;

    //选中标记
    public boolean is_selected;
    /**
     * Its getter shares the field's name and its setter drops the is prefix, giving
     * setUnusableTips.
     */
    public boolean isUnusableTips;

    public int getMulti_form() {
        return multi_form;
    }

    public void setMulti_form(int multi_form) {
        this.multi_form = multi_form;
    }

    public int getSame_form() {
        return same_form;
    }

    public void setSame_form(int same_form) {
        this.same_form = same_form;
    }

    /**
     * Named after the field's is_ prefix, hence isIs_selected.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isUnusableTips() {
        return isUnusableTips;
    }

    public void setUnusableTips(boolean unusableTips) {
        isUnusableTips = unusableTips;
    }

    public int getIs_Usable() {
        return is_Usable;
    }

    public void setIs_Usable(int is_Usable) {
        this.is_Usable = is_Usable;
    }

    public void setBonus_id(int bonus_id) {
        this.bonus_id = bonus_id;
    }

    public int getBonus_id() {
        return bonus_id;
    }

    public void setBonus_form(int bonus_form) {
        this.bonus_form = bonus_form;
    }

    public int getBonus_form() {
        return bonus_form;
    }

    public void setMin_goods_amount(BigDecimal min_goods_amount) {
        this.min_goods_amount = min_goods_amount;
    }

    public BigDecimal getMin_goods_amount() {
        return min_goods_amount;
    }

    public void setUse_start_date(long use_start_date) {
        this.use_start_date = use_start_date;
    }

    public long getUse_start_date() {
        return use_start_date;
    }

    public void setUse_end_date(long use_end_date) {
        this.use_end_date = use_end_date;
    }

    public long getUse_end_date() {
        return use_end_date;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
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

    public void setSuppliers_id(int suppliers_id) {
        this.suppliers_id = suppliers_id;
    }

    public int getSuppliers_id() {
        return suppliers_id;
    }

    public void setType_money(BigDecimal type_money) {
        this.type_money = type_money;
    }

    public BigDecimal getType_money() {
        return type_money;
    }

    public void setBonus_status(int bonus_status) {
        this.bonus_status = bonus_status;
    }

    public int getBonus_status() {
        return bonus_status;
    }

    /**
     * Returns is_Usable unchanged, e.g. 1 yields UnusableType.
     */
    @Override
    public int getItemType() {
        return is_Usable;
    }

    /**
     * Leaves out same_form, multi_form, is_selected and isUnusableTips.
     */
    @Override
    public String toString() {
        return "QueryUserBonusBeanItem{" +
                "bonus_id=" + bonus_id +
                ", bonus_form=" + bonus_form +
                ", min_goods_amount=" + min_goods_amount +
                ", use_start_date=" + use_start_date +
                ", use_end_date=" + use_end_date +
                ", instructions='" + instructions + '\'' +
                ", type_name='" + type_name + '\'' +
                ", type_purpose='" + type_purpose + '\'' +
                ", suppliers_id=" + suppliers_id +
                ", type_money=" + type_money +
                ", bonus_status=" + bonus_status +
                ", is_Usable=" + is_Usable +
                '}';
    }
}
