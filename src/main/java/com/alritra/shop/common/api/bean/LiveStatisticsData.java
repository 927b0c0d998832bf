/*
 * Holds the statistics of one live session: three lists of per-user, per-goods and per-order
 * records, plus totals such as chat, like, order and viewer counts and the session's start and end
 * times. Most counts are Integer and stay null when not set, while duration is a primitive long
 * that reads 0. The getters and setters only read or assign a field, and the lists are returned as
 * the same references that were set.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every element type in the three lists must also be Serializable for the whole
 * object to be written out.
 */
public class LiveStatisticsData   implements Serializable{
    /**
     * Per-user rows of type LiveUserStatisticsBean, each keyed by its userKey.
     */
    private List<LiveUserStatisticsBean> live_user_statistics_dtolist;
    private List<LiveGoodsStatisticsBean> live_goods_statistics_dtos;
    private List<LiveOrderStatisticsBean> live_order_statistics_dtos;
    /**
     * Integer, so a null means the count was never set; unboxing it for arithmetic would then
     * throw a NullPointerException.
     */
    private Integer chat_count;
    /**
     * The one numeric total stored as a primitive, so it reads 0 when unset rather than null.
     */
    private long duration;

    public List<LiveUserStatisticsBean> getLive_user_statistics_dtolist() {
        return live_user_statistics_dtolist;
    }

    public void setLive_user_statistics_dtolist(List<LiveUserStatisticsBean> live_user_statistics_dtolist) {
        this.live_user_statistics_dtolist = live_user_statistics_dtolist;
    }

    public List<LiveGoodsStatisticsBean> getLive_goods_statistics_dtos() {
        return live_goods_statistics_dtos;
    }

    public void setLive_goods_statistics_dtos(List<LiveGoodsStatisticsBean> live_goods_statistics_dtos) {
        this.live_goods_statistics_dtos = live_goods_statistics_dtos;
    }

    public List<LiveOrderStatisticsBean> getLive_order_statistics_dtos() {
        return live_order_statistics_dtos;
    }

    public void setLive_order_statistics_dtos(List<LiveOrderStatisticsBean> live_order_statistics_dtos) {
        this.live_order_statistics_dtos = live_order_statistics_dtos;
    }

    public void setChat_count(Integer chat_count) {
     this.chat_count = chat_count;
 }
 public Integer getChat_count() {
     return chat_count;
 }

 public void setDuration(long duration) {
     this.duration = duration;
 }
 public long getDuration() {
     return duration;
 }

 /**
  * Kept as a raw string, like start_time; nothing here parses or orders the two times.
  */
 private String end_time;

 public void setEnd_time(String end_time) {
     this.end_time = end_time;
 }
 public String getEnd_time() {
     return end_time;
 }

 private Integer follow_anchor_count;

 public void setFollow_anchor_count(Integer follow_anchor_count) {
     this.follow_anchor_count = follow_anchor_count;
 }
 public Integer getFollow_anchor_count() {
     return follow_anchor_count;
 }

 /**
  * Nullable like the other Integer counts; the name is kept as it stands.
  */
 private Integer higholtime;

 public void setHigholtime(Integer higholtime) {
     this.higholtime = higholtime;
 }
 public Integer getHigholtime() {
     return higholtime;
 }

 private Integer like_count;

 public void setLike_count(Integer like_count) {
     this.like_count = like_count;
 }
 public Integer getLike_count() {
     return like_count;
 }



 private Integer new_attention_count;

 public void setNew_attention_count(Integer new_attention_count) {
     this.new_attention_count = new_attention_count;
 }
 public Integer getNew_attention_count() {
     return new_attention_count;
 }

 private Integer now_count;

 public void setNow_count(Integer now_count) {
     this.now_count = now_count;
 }
 public Integer getNow_count() {
     return now_count;
 }

 private Integer order_count;

 public void setOrder_count(Integer order_count) {
     this.order_count = order_count;
 }
 public Integer getOrder_count() {
     return order_count;
 }

 /**
  * An Integer state code with no constants defined here, so its meaning is set by whatever fills
  * it in.
  */
 private Integer room_state;

 public void setRoom_state(Integer room_state) {
     this.room_state = room_state;
 }
 public Integer getRoom_state() {
     return room_state;
 }

 private Integer sales_volume;

 public void setSales_volume(Integer sales_volume) {
     this.sales_volume = sales_volume;
 }
 public Integer getSales_volume() {
     return sales_volume;
 }

 private String start_time;

 public void setStart_time(String start_time) {
     this.start_time = start_time;
 }
 public String getStart_time() {
     return start_time;
 }

 private Integer total_count;

 public void setTotal_count(Integer total_count) {
     this.total_count = total_count;
 }
 public Integer getTotal_count() {
     return total_count;
 }

 private Integer watch_times;

 public void setWatch_times(Integer watch_times) {
     this.watch_times = watch_times;
 }
 public Integer getWatch_times() {
     return watch_times;
 }

}
