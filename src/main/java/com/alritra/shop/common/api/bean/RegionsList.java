/*
 * Holds a list of JnRegions together with an int error code and a text description, each with a
 * plain getter and setter.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

/**
 * Region list with an error code and description. Not Serializable, unlike ConsigneeListBean.
 */
public class RegionsList {

    private List<JnRegions> regions;
    /**
     * A primitive int, so it reads 0 when the value is never set.
     */
    private int error_code;
    private String error_desc;

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public void setRegions(List<JnRegions> regions) {
        this.regions = regions;
    }

    public List<JnRegions> getRegions() {
        return regions;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getError_code() {
        return error_code;
    }

    /**
     * Prints regions and error_code only.
     */
    @Override
    public String toString() {
        return "RegionsList{" +
                "regions=" + regions +
                ", error_code=" + error_code +
                '}';
    }

}
