/*
 * Holds one product tag; only the name is read.
 */
package com.alritra.shop.common.api.bean;

/**
 * 商品标签，详情页按顺序显示 name
 */
public class TagsBean {

    private String name;

    public String getName() {
        return name;
    }
}
