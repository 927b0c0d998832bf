/*
 * Holds the token response. The token, openid and related strings stay null when errcode reports a
 * failure.
 */
package com.alritra.shop.common.api.bean;

/**
 * 微信 oauth2/access_token 接口返回的授权凭证；失败时只有 errcode 和 errmsg（成功时 errcode 缺省为 0）
 */
public class WeiXinToken {

    private String access_token;
    /**
     * Kept as a String, so parse it before doing arithmetic with the lifetime in seconds.
     */
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;
    /**
     * Reads 0 when the response has no errcode field, so nonzero is the failure signal to test
     * first.
     */
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
