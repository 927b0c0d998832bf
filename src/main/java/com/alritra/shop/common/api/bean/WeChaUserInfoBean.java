/*
 * Holds the profile response; the getters expose nickname, avatar URL and error fields without
 * setters.
 */
package com.alritra.shop.common.api.bean;

/**
 * 微信 sns/userinfo 接口返回的用户信息；失败时只有 errcode 和 errmsg（成功时 errcode 缺省为 0）
 */
public class WeChaUserInfoBean {

    private String nickname;
    private String headimgurl;
    /**
     * A primitive int that reads 0 when the response has no errcode field. Check it before
     * trusting nickname or headimgurl, which stay null on failure.
     */
    private int errcode;
    private String errmsg;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        return "WeChaUserInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
