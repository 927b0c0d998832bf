/*
 * Holds a room user's id and nickname.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 直播间里的用户: id(用户名)和昵称, 用来给聊天消息填昵称。
 */
public class LiveRoomMessageUser implements Serializable {

    private String id;
    private String nick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
