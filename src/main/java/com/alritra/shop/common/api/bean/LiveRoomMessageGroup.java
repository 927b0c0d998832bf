/*
 * Payload of a join event: the room id and the user who joined.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 用户加入直播间(websocket command 9): {"command":9,"data":{"group":"<直播间id>","user":{"id":"..","nick":".."}}}
 */
public class LiveRoomMessageGroup implements Serializable {

    private LiveRoomGroupData data;

    public LiveRoomGroupData getData() {
        return data;
    }

    public void setData(LiveRoomGroupData data) {
        this.data = data;
    }

    public static class LiveRoomGroupData implements Serializable {
        /**
         * The room id as sent, kept as a string.
         */
        private String group;
        private LiveRoomMessageUser user;

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public LiveRoomMessageUser getUser() {
            return user;
        }

        public void setUser(LiveRoomMessageUser user) {
            this.user = user;
        }
    }
}
