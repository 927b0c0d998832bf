/*
 * Describes one live broadcast in two levels of nesting. LiveInfoBean holds a single LiveInfo,
 * which holds a base-info record, a list of goods records, a preheat record and a user record.
 * Every type only stores values behind private fields with plain getters and setters; nothing
 * validates, derives or cross-links them. All nested types are inner (non-static) classes, so a
 * goods record is made through a LiveInfo, which itself needs a LiveInfoBean: bean.new LiveInfo(),
 * then info.new Live_goods_dtos(). Prices use BigDecimal, while times and most ids stay as
 * Strings.
 */
package com.alritra.shop.common.api.bean;

import java.math.BigDecimal;
import java.util.List;

public class LiveInfoBean {

    /**
     * Null until set, so callers must check it before drilling into
     * getLiveInfo().getLive_base_info_dto().
     */
    private LiveInfo liveInfo;

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /**
     * Groups the four records of one broadcast. Each field is null until its setter runs, and the
     * setters replace the whole record rather than merging into it.
     */
    public class LiveInfo {
        private Live_base_info_dto live_base_info_dto;
        /**
         * Null and an empty list are different states here. Nothing substitutes an empty list when
         * no goods were set.
         */
        private List<Live_goods_dtos> live_goods_dtos;
        private Live_preheat_dto live_preheat_dto;
        private Live_user_dto live_user_dto;

        /**
         * The broadcast's base record. Times are Strings kept in whatever format they were set in,
         * so ordering or duration checks need parsing first. is_deleted, is_playback,
         * playback_state, state and type are ints defaulting to 0, so an unset record reads as 0
         * for all of them.
         */
        public class Live_base_info_dto {
            private String anchor_greeting;
            private String anchor_id;
            private String anchor_nickname;
            private String bonus_type_id;
            private String cover_img;
            private String create_time;
            private String end_time;
            /**
             * Defaults to false. isHas_follow is this record's only boolean getter and uses the
             * "is" prefix.
             */
            private boolean has_follow;
            /**
             * The id is a String, so match it against Live_goods_dtos.live_base_info_id or
             * Live_preheat_dto.live_base_info_id with equals, not ==.
             */
            private String id;
            private int is_deleted;
            private int is_playback;
            private String notice;
            private int playback_state;
            private String playback_url;
            private String sales_platform;
            private String share_cover_img;
            private String share_url;
            private String start_time;
            private int state;
            /**
             * The only 64-bit number in this file; narrowing it to int would drop the high bits of
             * large values.
             */
            private long task_id;
            /**
             * Held as one String. This class does no splitting or parsing of it.
             */
            private String tencent_live_urls;
            private String title;
            private int type;

            public boolean isHas_follow() {
                return has_follow;
            }

            public void setHas_follow(boolean has_follow) {
                this.has_follow = has_follow;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getPlayback_url() {
                return playback_url;
            }

            public void setPlayback_url(String playback_url) {
                this.playback_url = playback_url;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getBonus_type_id() {
                return bonus_type_id;
            }

            public void setBonus_type_id(String bonus_type_id) {
                this.bonus_type_id = bonus_type_id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getState() {
                return state;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setAnchor_id(String anchor_id) {
                this.anchor_id = anchor_id;
            }

            public String getAnchor_id() {
                return anchor_id;
            }

            public void setAnchor_nickname(String anchor_nickname) {
                this.anchor_nickname = anchor_nickname;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public void setAnchor_greeting(String anchor_greeting) {
                this.anchor_greeting = anchor_greeting;
            }

            public String getAnchor_greeting() {
                return anchor_greeting;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setShare_cover_img(String share_cover_img) {
                this.share_cover_img = share_cover_img;
            }

            public String getShare_cover_img() {
                return share_cover_img;
            }

            public void setSales_platform(String sales_platform) {
                this.sales_platform = sales_platform;
            }

            public String getSales_platform() {
                return sales_platform;
            }

            public void setIs_playback(int is_playback) {
                this.is_playback = is_playback;
            }

            public int getIs_playback() {
                return is_playback;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setIs_deleted(int is_deleted) {
                this.is_deleted = is_deleted;
            }

            public int getIs_deleted() {
                return is_deleted;
            }

            public void setTencent_live_urls(String tencent_live_urls) {
                this.tencent_live_urls = tencent_live_urls;
            }

            public String getTencent_live_urls() {
                return tencent_live_urls;
            }

            public void setPlayback_state(int playback_state) {
                this.playback_state = playback_state;
            }

            public int getPlayback_state() {
                return playback_state;
            }

            public void setTask_id(long task_id) {
                this.task_id = task_id;
            }

            public long getTask_id() {
                return task_id;
            }
        }

        /**
         * Stores the given record itself, with no copy. Changes made later through the old
         * reference show up here.
         */
        public void setLive_base_info_dto(Live_base_info_dto live_base_info_dto) {
            this.live_base_info_dto = live_base_info_dto;
        }

        public Live_base_info_dto getLive_base_info_dto() {
            return live_base_info_dto;
        }

        /**
         * One goods entry. The money fields are BigDecimal, so compare them with compareTo, not
         * equals. BigDecimal.equals also compares scale, so 2.0 and 2.00 are unequal under equals
         * but equal under compareTo.
         */
        public class Live_goods_dtos {
            private String create_time;
            /**
             * earnest_price and earnest_total_price are independent fields; nothing here computes
             * the total from the unit price or checks one against the other.
             */
            private BigDecimal earnest_price;
            private BigDecimal earnest_total_price;
            private BigDecimal full_payment_price;
            private String goods_brief;
            /**
             * goods_id and suppliers_id are ints defaulting to 0, while id and live_base_info_id
             * are Strings defaulting to null. An unset entry therefore mixes 0 and null.
             */
            private int goods_id;
            private String goods_img;
            private String goods_name;
            private String goods_sn;
            private String id;
            /**
             * is_commodity, is_delete, is_on_sale and is_own are int flags. All read 0 until set,
             * so an unset entry looks the same as one explicitly set to 0.
             */
            private int is_commodity;
            private int is_delete;
            private int is_on_sale;
            private int is_own;
            /**
             * A String of the same type as Live_base_info_dto.id. Nothing here checks that it
             * points at the base record held by the same LiveInfo.
             */
            private String live_base_info_id;
            /**
             * Defaults to 0, and nothing enforces a minimum of 1 or checks it against total_stock.
             */
            private int min_buy_num;
            private String sales_model;
            private int suppliers_id;
            private String suppliers_name;
            private BigDecimal supply_price;
            private int total_stock;
            private String warehouse_code;

            public String getSuppliers_name() {
                return suppliers_name;
            }

            public void setSuppliers_name(String suppliers_name) {
                this.suppliers_name = suppliers_name;
            }

            public int getMin_buy_num() {
                return min_buy_num;
            }

            public void setMin_buy_num(int min_buy_num) {
                this.min_buy_num = min_buy_num;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setLive_base_info_id(String live_base_info_id) {
                this.live_base_info_id = live_base_info_id;
            }

            public String getLive_base_info_id() {
                return live_base_info_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_sn(String goods_sn) {
                this.goods_sn = goods_sn;
            }

            public String getGoods_sn() {
                return goods_sn;
            }

            public void setSuppliers_id(int suppliers_id) {
                this.suppliers_id = suppliers_id;
            }

            public int getSuppliers_id() {
                return suppliers_id;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setIs_delete(int is_delete) {
                this.is_delete = is_delete;
            }

            public int getIs_delete() {
                return is_delete;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setSales_model(String sales_model) {
                this.sales_model = sales_model;
            }

            public String getSales_model() {
                return sales_model;
            }

            public void setIs_on_sale(int is_on_sale) {
                this.is_on_sale = is_on_sale;
            }

            public int getIs_on_sale() {
                return is_on_sale;
            }

            public void setIs_own(int is_own) {
                this.is_own = is_own;
            }

            public int getIs_own() {
                return is_own;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setSupply_price(BigDecimal supply_price) {
                this.supply_price = supply_price;
            }

            public BigDecimal getSupply_price() {
                return supply_price;
            }

            public void setTotal_stock(int total_stock) {
                this.total_stock = total_stock;
            }

            public int getTotal_stock() {
                return total_stock;
            }

            public void setWarehouse_code(String warehouse_code) {
                this.warehouse_code = warehouse_code;
            }

            public String getWarehouse_code() {
                return warehouse_code;
            }

            /**
             * BigDecimal values are immutable, so sharing the stored instance between the caller
             * and this entry cannot change the price. The setter accepts null.
             */
            public void setEarnest_price(BigDecimal earnest_price) {
                this.earnest_price = earnest_price;
            }

            public BigDecimal getEarnest_price() {
                return earnest_price;
            }

            public void setFull_payment_price(BigDecimal full_payment_price) {
                this.full_payment_price = full_payment_price;
            }

            public BigDecimal getFull_payment_price() {
                return full_payment_price;
            }

            public void setEarnest_total_price(BigDecimal earnest_total_price) {
                this.earnest_total_price = earnest_total_price;
            }

            public BigDecimal getEarnest_total_price() {
                return earnest_total_price;
            }

            public void setIs_commodity(int is_commodity) {
                this.is_commodity = is_commodity;
            }

            public int getIs_commodity() {
                return is_commodity;
            }

            public void setGoods_brief(String goods_brief) {
                this.goods_brief = goods_brief;
            }

            public String getGoods_brief() {
                return goods_brief;
            }
        }

        /**
         * Stores the caller's list without copying; later adds or removes on that list change what
         * getLive_goods_dtos returns.
         */
        public void setLive_goods_dtos(List<Live_goods_dtos> live_goods_dtos) {
            this.live_goods_dtos = live_goods_dtos;
        }

        public Live_preheat_dto getLive_preheat_dto() {
            return live_preheat_dto;
        }

        public void setLive_preheat_dto(Live_preheat_dto live_preheat_dto) {
            this.live_preheat_dto = live_preheat_dto;
        }

        /**
         * Returns the stored list itself, which may be null.
         */
        public List<Live_goods_dtos> getLive_goods_dtos() {
            return live_goods_dtos;
        }

        /**
         * The preheat record. Its start_time and cover_img are separate from the fields of the
         * same names in Live_base_info_dto, and nothing keeps the two in step.
         */
        public class Live_preheat_dto {
            private String background_img;
            private String cover_img;
            private String id;
            private int is_delete;
            /**
             * Same String linkage as in Live_goods_dtos, and likewise unchecked.
             */
            private String live_base_info_id;
            private String start_time;
            private String subhead;
            private String title;
            /**
             * Kept as a plain String. Nothing here validates or loads it.
             */
            private String video;

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setLive_base_info_id(String live_base_info_id) {
                this.live_base_info_id = live_base_info_id;
            }

            public String getLive_base_info_id() {
                return live_base_info_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public void setSubhead(String subhead) {
                this.subhead = subhead;
            }

            public String getSubhead() {
                return subhead;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setIs_delete(int is_delete) {
                this.is_delete = is_delete;
            }

            public int getIs_delete() {
                return is_delete;
            }

            public void setBackground_img(String background_img) {
                this.background_img = background_img;
            }

            public String getBackground_img() {
                return background_img;
            }
        }

        /**
         * Replaces the whole user record. Passing null clears it.
         */
        public void setLive_user_dto(Live_user_dto live_user_dto) {
            this.live_user_dto = live_user_dto;
        }

        public Live_user_dto getLive_user_dto() {
            return live_user_dto;
        }

        /**
         * Unlike the rest of the file, live_user_type and suppliers_id are Integer, not int, so
         * they read as null when unset. Assigning one to an int, as in int t =
         * u.getLive_user_type(), then throws NullPointerException. Live_goods_dtos.suppliers_id,
         * by contrast, is an int that reads 0.
         */
        public class Live_user_dto {
            private String alias;
            /**
             * is_new_user and subscription default to false.
             */
            private boolean is_new_user;
            private String live_user_img;
            private Integer live_user_type;
            private boolean subscription;
            private Integer suppliers_id;
            private String suppliers_name;
            private String user_name;

            public Integer getLive_user_type() {
                return live_user_type;
            }

            public void setLive_user_type(Integer live_user_type) {
                this.live_user_type = live_user_type;
            }

            public Integer getSuppliers_id() {
                return suppliers_id;
            }

            public void setSuppliers_id(Integer suppliers_id) {
                this.suppliers_id = suppliers_id;
            }

            public String getSuppliers_name() {
                return suppliers_name;
            }

            public void setSuppliers_name(String suppliers_name) {
                this.suppliers_name = suppliers_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getAlias() {
                return alias;
            }

            public void setIs_new_user(boolean is_new_user) {
                this.is_new_user = is_new_user;
            }

            /**
             * The boolean getters here use the get prefix, whereas Live_base_info_dto uses
             * isHas_follow. Callers must use these exact names.
             */
            public boolean getIs_new_user() {
                return is_new_user;
            }

            public void setLive_user_img(String live_user_img) {
                this.live_user_img = live_user_img;
            }

            public String getLive_user_img() {
                return live_user_img;
            }

            public void setSubscription(boolean subscription) {
                this.subscription = subscription;
            }

            public boolean getSubscription() {
                return subscription;
            }
        }
    }
}
