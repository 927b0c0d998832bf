/*
 * Data holder for one consignee, filled from JSON. Setters exist for id, name, mobile, address and
 * regions. The province, city, district and street texts have getters only.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货人(PHP 接口 ecapi.consignee.*): regions 为省市区街道, 第一个是国家; 最后一个的 code 为地区 id。
 * Serializable, 因为它会放进 Bundle 传给编辑页面。
 */
public class ConsigneeBean implements Serializable {

    private int id;
    private String name;
    private String mobile;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * Null when the response has no regions.
     */
    private List<RegRegions> regions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public List<RegRegions> getRegions() {
        return regions;
    }

    public void setRegions(List<RegRegions> regions) {
        this.regions = regions;
    }

    /**
     * Leaves out the province, city, district and street strings.
     */
    @Override
    public String toString() {
        return "ConsigneeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", regions=" + regions +
                '}';
    }
}
