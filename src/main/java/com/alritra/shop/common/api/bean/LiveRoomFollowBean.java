package com.alritra.shop.common.api.bean;

/**
 * 关注/取消关注主播: {"code":0,"msg":"..","data":true}; data 为 true 表示现在已关注, false 表示已取消。
 */
public class LiveRoomFollowBean extends BaseResult {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
