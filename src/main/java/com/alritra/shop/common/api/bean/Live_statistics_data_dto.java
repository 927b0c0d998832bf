/*
 * Despite its name, holds a viewer's profile rather than counts: alias, image, new-user and
 * subscription flags, a user type and a user name. Its first four fields match those of
 * Live_user_dto, and LiveRoomProductListBeanData refers to it.
 */
package com.alritra.shop.common.api.bean;

public class Live_statistics_data_dto {

    private String alias;
    private boolean is_new_user;
    private String live_user_img;
    private boolean subscription;
    /**
     * A plain int, so it reads 0 when unset; no type values are defined here.
     */
    private int live_user_type;
    private String user_name;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getUser_name() {
        return user_name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getAlias() {
        return alias;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }
    public boolean getIs_new_user() {
        return is_new_user;
    }

    public void setLive_user_img(String live_user_img) {
        this.live_user_img = live_user_img;
    }
    public String getLive_user_img() {
        return live_user_img;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
    public boolean getSubscription() {
        return subscription;
    }

    public void setLive_user_type(int live_user_type) {
        this.live_user_type = live_user_type;
    }
    public int getLive_user_type() {
        return live_user_type;
    }
}
