/*
 * Extends BaseResult with one LiveRoomInfoData payload. That payload holds three counters, a
 * room_state and a long duration, all read and written through plain accessors.
 */
package com.alritra.shop.common.api.bean;

public class LiveRoomInfoBean extends BaseResult {

    /**
     * code : 0
     * massage : 成功
     * data : {"now_count":0,"total_count":1,"like_count":1}
     */

    private LiveRoomInfoData data;

    public LiveRoomInfoData getData() {
        return data;
    }

    public void setData(LiveRoomInfoData data) {
        this.data = data;
    }

    /**
     * An inner class that needs an enclosing LiveRoomInfoBean. The counters are explicitly 0, and
     * room_state is 0 by Java default, so an unset payload reads as all zeros.
     */
    public class LiveRoomInfoData {
        /**
         * now_count : 0
         * total_count : 1
         * like_count : 1
         */

        private int now_count = 0;
        private int total_count = 0;
        private int like_count = 0;
        private int room_state;
        /**
         * The only long here, so assign it to a long to avoid narrowing.
         */
        private long duration = 0;

        public void setNow_count(int now_count) {
            this.now_count = now_count;
        }

        public int getNow_count() {
            return now_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public int getTotal_count() {
            return total_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setRoom_state(int room_state) {
            this.room_state = room_state;
        }

        public int getRoom_state() {
            return room_state;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
