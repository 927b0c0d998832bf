/*
 * Holds one chat message from the socket and also serves as a row of the chat list. Only data is
 * mapped. command, and createTime inside data, have no fields here, so parsing drops them.
 * nickName, anchor and notcie are set in code after parsing.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 直播间聊天消息(websocket command 11): {"command":11,"data":{"from":"..","content":"..","group_id":"..","createTime":..}}
 * data 也是聊天列表里的一行; 加入直播间(command 9)和主播欢迎语也用它显示。
 */
public class LiveRoomMessageBean implements Serializable {

    private LiveRoomMessage data;

    public LiveRoomMessage getData() {
        return data;
    }

    public void setData(LiveRoomMessage data) {
        this.data = data;
    }

    /**
     * 一条聊天消息。静态类, fastjson 解析和代码里 new 都要用到。
     */
    public static class LiveRoomMessage implements Serializable {
        //发送者 id(用户名)
        private String from;
        private String content;
        private String group_id;
        //昵称, 按 from 在已加入的用户里查到后填入
        private String nickName;
        //是否主播发的消息
        private boolean anchor;
        //是否平台公告
        private boolean notcie;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        /**
         * Null until setNickName is called.
         */
        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * anchor and notcie default to false until a setter changes them.
         */
        public boolean isAnchor() {
            return anchor;
        }

        public void setAnchor(boolean anchor) {
            this.anchor = anchor;
        }

        public boolean isNotcie() {
            return notcie;
        }

        public void setNotcie(boolean notcie) {
            this.notcie = notcie;
        }
    }
}
