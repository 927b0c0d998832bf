package com.alritra.shop.common.api.bean;

import java.util.List;

/**
 * 地区列表(ecapi.region.list): regions 为下级地区, 与 JnRegionsList 同样的结构。
 */
public class RegionsList {

    private List<JnRegions> regions;
    private int error_code;
    private String error_desc;

    public List<JnRegions> getRegions() {
        return regions;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    @Override
    public String toString() {
        return "RegionsList{" +
                "regions=" + regions +
                ", error_code=" + error_code +
                '}';
    }
}
