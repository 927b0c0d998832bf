package com.alritra.shop.common.api.bean;

/**
 * 地区(ecapi.region.list 的 regions 项): id 为地区 id, name 为地区名称。
 */
public class JnRegions {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "JnRegions{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
