/*
 * Holds the supplier shipping-address response. DataBean has getters but no setters or
 * constructor, so its fields stay null unless filled by deserialization. Each area level is kept
 * twice: province, city, district and street, plus a *_name counterpart for each.
 */
package com.alritra.shop.common.api.bean;

/**
 * 供应商发货地址的返回; data 为空时表示暂无发货地址。
 */
public class SupplierAddressBean extends BaseResult {

    /**
     * Null when no shipping address exists, so callers must check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The raw area fields and the *_name fields are separate values; build display text from the
     * *_name getters and keep the raw ones for matching.
     */
    public static class DataBean {
        private String name;
        private String mobile;
        private String address;
        private String province;
        private String city;
        private String district;
        private String street;
        private String province_name;
        private String city_name;
        private String district_name;
        private String street_name;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public String getStreet_name() {
            return street_name;
        }

        /**
         * Prints the contact details and the four raw area fields, without the *_name fields.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", street='" + street + '\'' +
                    '}';
        }
    }

    /**
     * code and msg come from BaseResult.
     */
    @Override
    public String toString() {
        return "SupplierAddressBean{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
