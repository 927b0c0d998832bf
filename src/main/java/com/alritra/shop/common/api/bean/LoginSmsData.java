/*
 * Holds the result of an SMS login as a mutable bean: a string user id, integer old-user and
 * supplier ids, a list of model strings, a new-user flag and a nested user record. Each field is
 * read and written through its own getter and setter, with no checks on the values.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class LoginSmsData {
    private String user_id;
    private int old_user_id;
    private int suppliers_id;
    private List<String> user_models;
    private boolean is_new_user;
    private JnUserInfoDto user;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getUser_id() {
        return user_id;
    }

    public void setOld_user_id(int old_user_id) {
        this.old_user_id = old_user_id;
    }
    public int getOld_user_id() {
        return old_user_id;
    }

    public void setSuppliers_id(int suppliers_id) {
        this.suppliers_id = suppliers_id;
    }
    public int getSuppliers_id() {
        return suppliers_id;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list show up
     * here.
     */
    public void setUser_models(List<String> user_models) {
        this.user_models = user_models;
    }
    public List<String> getUser_models() {
        return user_models;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }
    /**
     * Uses a get prefix for a boolean, so callers read the flag as getIs_new_user rather than
     * through an is-style accessor.
     */
    public boolean getIs_new_user() {
        return is_new_user;
    }

    public JnUserInfoDto getUser() {
        return user;
    }
    public void setUser(JnUserInfoDto user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Prints every field. The nested user and the list render through their own toString, and
        // a null one prints as null.
        return "LoginSmsData{" +
                "user_id='" + user_id + '\'' +
                ", old_user_id=" + old_user_id +
                ", suppliers_id=" + suppliers_id +
                ", user_models=" + user_models +
                ", is_new_user=" + is_new_user +
                ", user=" + user +
                '}';
    }
}
