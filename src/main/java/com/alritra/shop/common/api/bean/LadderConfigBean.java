package com.alritra.shop.common.api.bean;

/**
 * 阶梯价格：购买数量在 minimum..maxinum 之间时按 price 计价，maxinum 为 0 表示没有上限。
 * price 为 "-1"/"-3" 时表示价格不可见（未登录 / 未开售）。
 */
public class LadderConfigBean {

    public String price;
    public String desc;
    public int minimum;
    public int maxinum;

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaxinum() {
        return maxinum;
    }
}
