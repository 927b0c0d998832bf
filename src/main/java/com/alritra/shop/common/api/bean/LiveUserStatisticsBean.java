/*
 * Holds the statistics for one user in a live session, keyed by userKey, with chat, like, join and
 * store counts and two status flags. All numbers are Integer, so each stays null until set.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class LiveUserStatisticsBean implements Serializable {

    /**
     * The key that identifies the user this row describes; nothing here enforces that keys are
     * unique within a list.
     */
    private String userKey;
    private Integer chatCount;
    private Integer likeCount;
    private Integer joinCount;
    private Integer storeCount;
    /**
     * These two flags are Integer rather than boolean, and no allowed values are defined here, so
     * a reader has to handle null as well as the set values.
     */
    private Integer isNewAttention;
    private Integer isOnline;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public Integer getChatCount() {
        return chatCount;
    }

    public void setChatCount(Integer chatCount) {
        this.chatCount = chatCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(Integer joinCount) {
        this.joinCount = joinCount;
    }

    public Integer getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(Integer storeCount) {
        this.storeCount = storeCount;
    }

    public Integer getIsNewAttention() {
        return isNewAttention;
    }

    public void setIsNewAttention(Integer isNewAttention) {
        this.isNewAttention = isNewAttention;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }
}
