/*
 * Holds one consignee region entry with a display name and an id.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 收货人的地区(ConsigneeBean.regions 的一项): name 为地区名称, code 为地区 id(十进制数字)。
 */
public class RegRegions implements Serializable {

    private String name;
    /**
     * Kept as a String even though it holds decimal digits, so parse it before any numeric use.
     */
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RegRegions{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
