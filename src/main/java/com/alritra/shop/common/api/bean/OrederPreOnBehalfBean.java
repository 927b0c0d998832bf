/*
 * Models an order preview response: an outer envelope with an integer code, a message, a success
 * flag and a Data payload. Data gathers the receivers, the amounts, a checkout id, stock feedback
 * in AdditionalInfo, the chosen and available red-packet bonuses, and points usage in PointsInfo,
 * which in turn lists Points options. Every type here implements Serializable, so a whole preview
 * can be written out as one object graph, provided the list implementations it holds are
 * serializable too. Money values are BigDecimal, which keeps decimal amounts exact; the exception
 * is the Integer deductible_amount in PointsInfo.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrederPreOnBehalfBean implements Serializable {
    private int code;
    private String msg;
    private Data data;
    private boolean success;

    /**
     * code, msg and success are separate fields, and nothing here keeps success consistent with
     * code.
     */
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    public boolean getSuccess() {
        return success;
    }
    /**
     * One delivery recipient in the preview: address text and id, contact name and mobile, and
     * four region levels each stored twice, as a plain field and a _name field. It also carries a
     * product count and a BigDecimal sum amount for each recipient.
     */
    public static class Receivers implements Serializable{


        private String address;
        /**
         * address_id and product_count are ints and read 0 when never set, while the string fields
         * read null.
         */
        private int address_id;
        private String city;
        private String city_name;
        private String contact_mobile;
        private String contact_name;
        private String district;
        private String district_name;
        private int product_count;
        private String province;
        private String province_name;
        private String street;
        private String street_name;
        /**
         * Stays null until set, unlike the int fields, which default to 0, so code that adds these
         * amounts must handle null.
         */
        private BigDecimal sum_amt;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getStreet_name() {
            return street_name;
        }

        public void setStreet_name(String street_name) {
            this.street_name = street_name;
        }

        public void setAddress(String address) {
            this.address = address;
        }
        public String getAddress() {
            return address;
        }

        public void setAddress_id(int address_id) {
            this.address_id = address_id;
        }
        public int getAddress_id() {
            return address_id;
        }

        public void setCity(String city) {
            this.city = city;
        }
        public String getCity() {
            return city;
        }

        public void setContact_mobile(String contact_mobile) {
            this.contact_mobile = contact_mobile;
        }
        public String getContact_mobile() {
            return contact_mobile;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }
        public String getContact_name() {
            return contact_name;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
        public String getDistrict() {
            return district;
        }

        public void setProduct_count(int product_count) {
            this.product_count = product_count;
        }
        public int getProduct_count() {
            return product_count;
        }

        public void setProvince(String province) {
            this.province = province;
        }
        public String getProvince() {
            return province;
        }

        public void setStreet(String street) {
            this.street = street;
        }
        public String getStreet() {
            return street;
        }

        public void setSum_amt(BigDecimal sum_amt) {
            this.sum_amt = sum_amt;
        }
        public BigDecimal getSum_amt() {
            return sum_amt;
        }

        @Override
        public String toString() {
            // Quotes the string fields and prints sum_amt through BigDecimal's own toString. An
            // unset string shows as 'null' in quotes, and an unset sum_amt as bare null.
            return "Receivers{" +
                    "address='" + address + '\'' +
                    ", address_id=" + address_id +
                    ", city='" + city + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", contact_mobile='" + contact_mobile + '\'' +
                    ", contact_name='" + contact_name + '\'' +
                    ", district='" + district + '\'' +
                    ", district_name='" + district_name + '\'' +
                    ", product_count=" + product_count +
                    ", province='" + province + '\'' +
                    ", province_name='" + province_name + '\'' +
                    ", street='" + street + '\'' +
                    ", street_name='" + street_name + '\'' +
                    ", sum_amt=" + sum_amt +
                    '}';
        }
    }

    /**
     * Extra business feedback: a code, a message and a remaining stock count. The fields are
     * public as well as having accessors, and an int that was never set reads 0, which cannot be
     * told apart from a real zero here.
     */
    public static class AdditionalInfo implements Serializable {

        public int biz_code;
        public String biz_msg;
        public int remaining_stock;

        public int getBiz_code() {
            return biz_code;
        }

        public void setBiz_code(int biz_code) {
            this.biz_code = biz_code;
        }

        public String getBiz_msg() {
            return biz_msg;
        }

        public void setBiz_msg(String biz_msg) {
            this.biz_msg = biz_msg;
        }

        public int getRemaining_stock() {
            return remaining_stock;
        }

        public void setRemaining_stock(int remaining_stock) {
            this.remaining_stock = remaining_stock;
        }

        @Override
        public String toString() {
            return "AdditionalInfo{" +
                    "biz_code=" + biz_code +
                    ", biz_msg='" + biz_msg + '\'' +
                    ", remaining_stock=" + remaining_stock +
                    '}';
        }
    }

    /**
     * 红包信息
     */
    public static class BonusInfo implements Serializable {
        /**
         * bonus_id and bonus_form default to 0 and type_money to null when a bonus is built
         * without them.
         */
        public int bonus_id;
        public BigDecimal type_money;
        public int bonus_form;
        public String type_name;

        public int getBonus_id() {
            return bonus_id;
        }

        public void setBonus_id(int bonus_id) {
            this.bonus_id = bonus_id;
        }

        public BigDecimal getType_money() {
            return type_money;
        }

        public void setType_money(BigDecimal type_money) {
            this.type_money = type_money;
        }

        public int getBonus_form() {
            return bonus_form;
        }

        public void setBonus_form(int bonus_form) {
            this.bonus_form = bonus_form;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
    //积分使用信息
    public static class Points implements Serializable{
        /**
         * One points option. points is an Integer and deductible_amount a BigDecimal, so both may
         * be null, while is_selected defaults to false.
         */
        private BigDecimal deductible_amount;
        private boolean is_selected;
        private Integer points;

        public void setDeductible_amount(BigDecimal deductible_amount) {
            this.deductible_amount = deductible_amount;
        }
        public BigDecimal getDeductible_amount() {
            return deductible_amount;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
        public boolean getIs_selected() {
            return is_selected;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }
        public Integer getPoints() {
            return points;
        }

    }
    /**
     * Points usage summary: whether points can be used, the minimum and maximum limits, the
     * current selection and its amount, the totals, and the list of Points options. Every numeric
     * field is a wrapper type, so a value never set stays null, and unboxing such a getter result
     * into an int throws NullPointerException.
     */
    public static class  PointsInfo implements Serializable{
        private boolean is_enable;//是否可用的
        private Integer min_usable_points;//最小可用积分设置
        private Integer selected_points;//已使用积分
        private BigDecimal selected_points_amount;//使用积分抵扣
        private Integer max_usable_points;//最大使用积分
        /**
         * This is an Integer, while the Points entries and selected_points_amount use BigDecimal,
         * so mixing them needs an explicit conversion.
         */
        private Integer deductible_amount;
        private Integer deduction_rate;
        /**
         * Holds this file's static Points type, not the Points inner class of PointsChechoutBean,
         * although both share the name.
         */
        private List<Points> points;
        private Integer total_points;
        private Integer usable_points;
        /**
         * The boolean getter uses an is prefix, giving isIs_enable, while the other booleans in
         * this file use get.
         */
        public boolean isIs_enable() {
            return is_enable;
        }

        public void setIs_enable(boolean is_enable) {
            this.is_enable = is_enable;
        }
        public Integer getMin_usable_points() {
            return min_usable_points;
        }

        public void setMin_usable_points(Integer min_usable_points) {
            this.min_usable_points = min_usable_points;
        }
        public Integer getSelected_points() {
            return selected_points;
        }

        public void setSelected_points(Integer selected_points) {
            this.selected_points = selected_points;
        }
        public BigDecimal getSelected_points_amount() {
            return selected_points_amount;
        }

        public void setSelected_points_amount(BigDecimal selected_points_amount) {
            this.selected_points_amount = selected_points_amount;
        }
        public Integer getMax_usable_points() {
            return max_usable_points;
        }

        public void setMax_usable_points(Integer max_usable_points) {
            this.max_usable_points = max_usable_points;
        }
        public void setDeductible_amount(Integer deductible_amount) {
            this.deductible_amount = deductible_amount;
        }
        public Integer getDeductible_amount() {
            return deductible_amount;
        }
        /**
         * Takes an int but stores and returns an Integer. The argument is autoboxed, so this
         * setter never stores null, although the field itself starts as null.
         */
        public void setDeduction_rate(int deduction_rate) {
            this.deduction_rate = deduction_rate;
        }
        public Integer getDeduction_rate() {
            return deduction_rate;
        }

        public void setPoints(List<Points> points) {
            this.points = points;
        }
        public List<Points> getPoints() {
            return points;
        }

        /**
         * Same int-to-Integer boxing as setDeduction_rate.
         */
        public void setTotal_points(int total_points) {
            this.total_points = total_points;
        }
        public Integer getTotal_points() {
            return total_points;
        }

        public void setUsable_points(Integer usable_points) {
            this.usable_points = usable_points;
        }
        public Integer getUsable_points() {

            return usable_points;
        }



    }

    /**
     * Main payload of the preview. Unlike the other nested types it is an inner class, not a
     * static one, so each instance keeps a reference to its enclosing OrederPreOnBehalfBean and
     * can only be created through one, as in outer.new Data(). Serializing a Data also writes that
     * enclosing object.
     */
    public class Data implements Serializable{
        private List<Receivers> receivers;
        private BigDecimal total_amt;
        private String checkout_id;
        private AdditionalInfo additional_info;
        private BonusInfo bonus_info;
        private int bonus_usage_status;
        /**
         * bonus_info holds one bonus and bonus_list a list of the same type, and this class does
         * not tie one to the other.
         */
        private List<BonusInfo> bonus_list;
        /**
         * points_info, product_count and receiver_count are public and also have accessors, so
         * they can be changed without going through the setters.
         */
        public PointsInfo points_info;
        public int product_count;
        public int receiver_count;
        /**
         * goods_amt and total_amt are separate BigDecimal fields, and this class computes neither
         * of them from the receivers' sum_amt values.
         */
        private BigDecimal goods_amt;

        public BonusInfo getBonus_info() {
            return bonus_info;
        }

        public void setBonus_info(BonusInfo bonus_info) {
            this.bonus_info = bonus_info;
        }

        public int getBonus_usage_status() {
            return bonus_usage_status;
        }

        public void setBonus_usage_status(int bonus_usage_status) {
            this.bonus_usage_status = bonus_usage_status;
        }

        public List<BonusInfo> getBonus_list() {
            return bonus_list;
        }

        public void setBonus_list(List<BonusInfo> bonus_list) {
            this.bonus_list = bonus_list;
        }

        public PointsInfo getPoints_info() {
            return points_info;
        }

        public void setPoints_info(PointsInfo points_info) {
            this.points_info = points_info;
        }

        /**
         * Stores the given list itself, not a copy, so later changes to the caller's list show up
         * here.
         */
        public void setReceivers(List<Receivers> receivers) {
            this.receivers = receivers;
        }
        public List<Receivers> getReceivers() {
            return receivers;
        }

        public void setTotal_amt(BigDecimal total_amt) {
            this.total_amt = total_amt;
        }
        public BigDecimal getTotal_amt() {
            return total_amt;
        }

        public void setCheckout_id(String checkout_id) {
            this.checkout_id = checkout_id;
        }
        public String getCheckout_id() {
            return checkout_id;
        }

        public AdditionalInfo getAdditional_info() {
            return additional_info;
        }

        public void setAdditional_info(AdditionalInfo additional_info) {
            this.additional_info = additional_info;
        }

        public int getProduct_count() {
            return product_count;
        }

        public void setProduct_count(int product_count) {
            this.product_count = product_count;
        }

        public int getReceiver_count() {
            return receiver_count;
        }

        public void setReceiver_count(int receiver_count) {
            this.receiver_count = receiver_count;
        }

        public BigDecimal getGoods_amt() {
            return goods_amt;
        }

        public void setGoods_amt(BigDecimal goods_amt) {
            this.goods_amt = goods_amt;
        }


        @Override
        public String toString() {
            // Prints only receivers, total_amt, checkout_id, additional_info, product_count and
            // receiver_count. The bonus, points and goods amount fields do not appear in the
            // output.
            return "Data{" +
                    "receivers=" + receivers +
                    ", total_amt=" + total_amt +
                    ", checkout_id='" + checkout_id + '\'' +
                    ", additional_info=" + additional_info +
                    ", product_count=" + product_count +
                    ", receiver_count=" + receiver_count +
                    '}';
        }

    }
}
