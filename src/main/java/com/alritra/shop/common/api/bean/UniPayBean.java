/*
 * Serializable container that pairs a Params object with a Data object and exposes each through a
 * getter and setter. Both nested types are plain field holders with accessors only: amounts, order
 * and result codes are kept as the strings or ints they were set to, with no parsing, checks or
 * defaults beyond Java's own. Because Params and Data are inner, non-static classes, each instance
 * needs an enclosing UniPayBean to be created.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class UniPayBean implements Serializable{

    /**
     * Null until setParams is called; the outer bean never builds its nested objects itself.
     */
    private Params params;
    private Data data;


    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class, so it carries an implicit reference to its enclosing UniPayBean, and Java
     * serialization writes that outer object along with it.
     */
    public class Params implements Serializable {

        /**
         * Kept apart from Data.pay_id; the two are set independently and nothing here keeps them
         * equal.
         */
        private int pay_id;
        private String recharge;
        private String period;
        /**
         * Money is held as text, so any numeric use needs parsing by the caller.
         */
        private String pay_money;
        private String order;
        private String code;

        public void setOrder(String order) {
            this.order = order;
        }

        public String getOrder() {
            return order;
        }


        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setPay_id(int pay_id) {
            this.pay_id = pay_id;
        }

        public int getPay_id() {
            return pay_id;
        }

        public void setRecharge(String recharge) {
            this.recharge = recharge;
        }

        public String getRecharge() {
            return recharge;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getPay_money() {
            return pay_money;
        }

    }

    /**
     * Inner class like Params, so serializing a Data also serializes its enclosing UniPayBean.
     */
    public class Data implements Serializable {

        private String tipsMsg;
        private String error_desc;
        /**
         * paySn and pay_sn are two distinct fields with their own accessors; setting one does not
         * fill the other.
         */
        private String paySn;
        private String tipsCode;
        /**
         * A primitive int, so it reads 0 until setError_code is called, and an unset code cannot
         * be told apart from an explicit 0.
         */
        private int error_code;
        private String pay_sn;
        private int pay_id;
        /**
         * Stored as a raw string; no parsing into an object happens here.
         */
        private String rcResult;
        private String debug_id;
        private String payMoney;
        /**
         * A primitive boolean that defaults to false, read through getWeixin rather than an
         * is-prefixed getter.
         */
        private boolean weixin;
        private String trxNo;

        public void setTrxNo(String trxNo) {
            this.trxNo = trxNo;
        }

        public String getTrxNo() {
            return trxNo;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setWeixin(boolean weixin) {
            this.weixin = weixin;
        }

        public boolean getWeixin() {
            return weixin;
        }


        public void setTipsMsg(String tipsMsg) {
            this.tipsMsg = tipsMsg;
        }

        public String getTipsMsg() {
            return tipsMsg;
        }


        public void setPaySn(String paySn) {
            this.paySn = paySn;
        }

        public String getPaySn() {
            return paySn;
        }

        public void setTipsCode(String tipsCode) {
            this.tipsCode = tipsCode;
        }

        public String getTipsCode() {
            return tipsCode;
        }


        public void setRcResult(String rcResult) {
            this.rcResult = rcResult;
        }

        public String getRcResult() {
            return rcResult;
        }

        public void setPay_id(int pay_id) {
            this.pay_id = pay_id;
        }

        public int getPay_id() {
            return pay_id;
        }

        public void setPay_sn(String pay_sn) {
            this.pay_sn = pay_sn;
        }

        public String getPay_sn() {
            return pay_sn;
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

    }
}
