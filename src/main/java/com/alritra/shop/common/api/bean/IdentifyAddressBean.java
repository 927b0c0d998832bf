/*
 * Extends BaseResult with a token string and an IdentifyAddressBeanData payload that holds one
 * address, split into contact fields and province, city, district and street levels. The payload
 * is a static nested Serializable class, so it can be built on its own and attached with setData.
 * Both classes override toString, and the outer one prints the payload through the inner one's
 * toString, giving a single nested line that shows every field.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class IdentifyAddressBean extends BaseResult {

    /**
     * Public and also wrapped by getToken/setToken; both paths reach the same field.
     */
    public String token;
    /**
     * Null until setData runs; while it is null, toString prints data=null in place of the nested
     * fields.
     */
    private IdentifyAddressBeanData data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public IdentifyAddressBeanData getData() {
        return data;
    }

    public void setData(IdentifyAddressBeanData data) {
        this.data = data;
    }



    /**
     * token is quoted; data is not quoted and renders through IdentifyAddressBeanData.toString.
     */
    @Override
    public String toString() {
        return "IdentifyAddressBean{" +
                "token='" + token + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Every field is a String that stays null until its setter runs; no field depends on another,
     * so setting city leaves city_name unchanged.
     */
    public static class IdentifyAddressBeanData implements Serializable{
        /**
         * Each level from province down to street has a pair of fields, one plain and one with a
         * _name suffix, and each field of the pair is set separately.
         */
        private String address;
        private String city;
        private String city_name;
        /**
         * Contact fields are kept as strings exactly as set; no format check is applied.
         */
        private String contact_mobile;
        private String contact_name;
        private String district;
        private String district_name;
        private String province;
        private String province_name;
        private String street;
        private String street_name;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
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

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public String getDistrict_name() {
            return district_name;
        }


        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet_name(String street_name) {
            this.street_name = street_name;
        }

        public String getStreet_name() {
            return street_name;
        }

        /**
         * Wraps each string in single quotes, so an unset field shows as 'null' while an empty one
         * shows as ''.
         */
        @Override
        public String toString() {
            return "IdentifyAddressBeanData{" +
                    "address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", contact_mobile='" + contact_mobile + '\'' +
                    ", contact_name='" + contact_name + '\'' +
                    ", district='" + district + '\'' +
                    ", district_name='" + district_name + '\'' +
                    ", province='" + province + '\'' +
                    ", province_name='" + province_name + '\'' +
                    ", street='" + street + '\'' +
                    ", street_name='" + street_name + '\'' +
                    '}';
        }
    }
}
