package com.alritra.shop.common.api.bean;

/**
 * 订阅开播提醒: {"code":0,"msg":"..","data":true}; data 为 true 表示已订阅。
 */
public class LiveRoomSubBean extends BaseResult {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
