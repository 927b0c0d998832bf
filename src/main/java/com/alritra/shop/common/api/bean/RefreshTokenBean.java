/*
 * Holds the token-refresh response, adding the new token to BaseResult's code and msg.
 */
package com.alritra.shop.common.api.bean;

/**
 * 刷新token的返回: code 0 成功, 10002 token已过期; token 为新的token。
 */
public class RefreshTokenBean extends BaseResult {

    /**
     * Null unless the response carries a token field, so read it only after checking code.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "RefreshTokenBean{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
