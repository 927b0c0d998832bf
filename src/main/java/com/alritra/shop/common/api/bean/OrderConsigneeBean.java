/*
 * Bundles what is needed to choose a consignee on an order: a minimum purchase quantity, the order
 * preview response, a current quantity and a selected index. The fields are public and also have
 * accessors, so code may change them either way.
 */
package com.alritra.shop.common.api.bean;

public class OrderConsigneeBean {
    public int min_buy_num = 1;//起购数
    public OrederPreOnBehalfBean orederPreOnBehalf;//订单预览数据
    public int mCount = 0;//数量
    public int selectIndex = -1;//选中收货人

    /**
     * Sets all four fields with no checks, so a count below min_buy_num or any index, including
     * -1, is stored as given.
     */
    public OrderConsigneeBean(int min_buy_num, OrederPreOnBehalfBean orederPreOnBehalf, int mCount, int selectIndex) {
        this.min_buy_num = min_buy_num;
        this.orederPreOnBehalf = orederPreOnBehalf;
        this.mCount = mCount;
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public OrederPreOnBehalfBean getOrederPreOnBehalf() {
        return orederPreOnBehalf;
    }

    public void setOrederPreOnBehalf(OrederPreOnBehalfBean orederPreOnBehalf) {
        this.orederPreOnBehalf = orederPreOnBehalf;
    }

    public int getMin_buy_num() {
        return min_buy_num;
    }

    public void setMin_buy_num(int min_buy_num) {
        this.min_buy_num = min_buy_num;
    }
}
