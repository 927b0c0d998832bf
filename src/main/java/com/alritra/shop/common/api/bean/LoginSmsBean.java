/*
 * Holds the reply to an SMS login: a token and a LoginSmsData payload on top of the fields
 * inherited from BaseResult.
 */
package com.alritra.shop.common.api.bean;

public class LoginSmsBean extends BaseResult {

    /**
     * Public as well as exposed through a getter and setter, so it can be written directly.
     */
    public String token;
    private LoginSmsData data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginSmsData getData() {
        return data;
    }

    public void setData(LoginSmsData data) {
        this.data = data;
    }

    /**
     * Prints only the token and data, using data's own toString, and leaves out the fields from
     * BaseResult.
     */
    @Override
    public String toString() {
        return "LoginSmsBean{" +
                "token='" + token + '\'' +
                ", data=" + data +
                '}';
    }
}
