/*
 * Result bean that adds a token and a UserShopDtoList payload to what BaseResult carries.
 */
package com.alritra.shop.common.api.bean;

public class UserShopResultBean extends BaseResult{
    private String token;
    private UserShopDtoList data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserShopDtoList getData() {
        return data;
    }

    public void setData(UserShopDtoList data) {
        this.data = data;
    }

    /**
     * Prints data through its own toString, and prints "null" for an unset token or data.
     */
    @Override
    public String toString() {
        return "UserShopResultBean{" +
                "token='" + token + '\'' +
                ", data=" + data +
                '}';
    }
}
