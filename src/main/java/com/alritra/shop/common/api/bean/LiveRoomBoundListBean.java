/*
 * Extends PhpBaseBean with a list of entries that is public and also wrapped by getData and
 * setData. Each entry stores its values exactly as set; nothing here filters, sorts, validates or
 * derives them.
 */
package com.alritra.shop.common.api.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * @description: 直播间优惠券实体类
 */
public class LiveRoomBoundListBean extends PhpBaseBean {

    /**
     * Null until set, and the same list reference whether read through the field or the getter.
     */
    public List<LiveRoomBoundListData> data;

    public List<LiveRoomBoundListData> getData() {
        return data;
    }

    public void setData(List<LiveRoomBoundListData> data) {
        this.data = data;
    }

    /**
     * An inner (non-static) class, so creating one needs an enclosing bean: bean.new
     * LiveRoomBoundListData().
     */
    public class LiveRoomBoundListData {

        /**
         * id : 1
         * name : 12345
         * desc : 满0元，减10元
         * value : 10
         * effective : 1
         * expires : 3
         * condition : 0
         * bonus_form : 1
         * instructions :
         * number : 1
         * status : 0
         */

        private String id;
        private String name;
        private String desc;
        /**
         * value and condition are BigDecimal, keeping decimal amounts exact; the sample has value
         * 10 and condition 0. Compare them with compareTo, because equals also compares scale.
         */
        private BigDecimal value;
        /**
         * The Integer fields read as null when unset, not 0. Unboxing one, as in int n =
         * entry.getNumber(), throws NullPointerException in that case.
         */
        private Integer effective;
        private Integer expires;
        private BigDecimal condition;
        private Integer bonus_form; //1商品、2品牌、3品类、4满减
        private String instructions;
        private Integer number;
        private Integer status;
        /**
         * will_past and user_bonus_count are absent from the sample above and stay null until set.
         */
        private Integer will_past;
        private Integer user_bonus_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getWill_past() {
            return will_past;
        }

        public void setWill_past(Integer will_past) {
            this.will_past = will_past;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }

        public Integer getEffective() {
            return effective;
        }

        public void setEffective(Integer effective) {
            this.effective = effective;
        }

        public Integer getExpires() {
            return expires;
        }

        public void setExpires(Integer expires) {
            this.expires = expires;
        }

        public BigDecimal getCondition() {
            return condition;
        }

        public void setCondition(BigDecimal condition) {
            this.condition = condition;
        }

        public Integer getBonus_form() {
            return bonus_form;
        }

        public void setBonus_form(Integer bonus_form) {
            this.bonus_form = bonus_form;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public Integer getNumber() {
            return number;
        }

        public void setNumber(Integer number) {
            this.number = number;
        }

        public Integer getUser_bonus_count() {
            return user_bonus_count;
        }

        public void setUser_bonus_count(Integer user_bonus_count) {
            this.user_bonus_count = user_bonus_count;
        }
    }
}
