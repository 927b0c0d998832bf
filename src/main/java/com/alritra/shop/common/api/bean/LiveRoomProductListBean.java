/*
 * Models the reply for a live room's product list as a tree of beans. The outer class carries the
 * status fields msg, code and success plus one LiveRoomProductListBeanData payload, which holds
 * the room's base info, a viewer dto, a statistics dto and the list of goods. Each class declared
 * here is Serializable, and its getters and setters only read or assign a field, with no checks.
 * Goods_list also implements MultiItemEntity, so a multi-type list adapter can choose a row layout
 * from getItemType, which looks only at warehouse_code.
 */
package com.alritra.shop.common.api.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The top-level response bean: the status fields sit beside the data payload, so a reader should
 * check code or success before trusting data, which stays null if it is never set.
 */
public class LiveRoomProductListBean implements Serializable {
    /**
     * Unlike the classes below it, this payload class is static, so it can be created on its own
     * without an enclosing LiveRoomProductListBean.
     */
    public static class LiveRoomProductListBeanData implements Serializable {

        /**
         * The goods shown in the room, in the order they were set; the list is stored and returned
         * as the same reference, so a change made through the getter also changes this bean.
         */
        private List<Goods_list> goods_list;
        private Live_base_info_dto live_base_info_dto;
        private Live_user_dto live_user_dto;
        /**
         * No nested class here has this name, so the type is the top-level
         * Live_statistics_data_dto of the same package, which holds viewer profile fields rather
         * than counts.
         */
        private Live_statistics_data_dto live_statistics_data_dto;

        public Live_statistics_data_dto getLive_statistics_data_dto() {
            return live_statistics_data_dto;
        }

        public void setLive_statistics_data_dto(Live_statistics_data_dto live_statistics_data_dto) {
            this.live_statistics_data_dto = live_statistics_data_dto;
        }

        public void setLive_base_info_dto(Live_base_info_dto live_base_info_dto) {
            this.live_base_info_dto = live_base_info_dto;
        }

        public Live_base_info_dto getLive_base_info_dto() {
            return live_base_info_dto;
        }

        public void setGoods_list(List<Goods_list> goods_list) {
            this.goods_list = goods_list;
        }

        public List<Goods_list> getGoods_list() {
            return goods_list;
        }

        public void setLive_user_dto(Live_user_dto live_user_dto) {
            this.live_user_dto = live_user_dto;
        }

        public Live_user_dto getLive_user_dto() {
            return live_user_dto;
        }

    }

    /**
     * An inner (non-static) class, so creating one needs an enclosing instance, as in bean.new
     * Live_base_info_dto(), and each instance keeps a reference to that enclosing bean, which Java
     * serialization writes along with it.
     */
    public class Live_base_info_dto implements Serializable {

        private String anchor_greeting;
        private String anchor_id;
        private String anchor_nickname;
        private String check_opinion;
        private String cover_img;
        /**
         * The times are kept as raw strings; nothing here parses them, so any format check or
         * comparison is left to the caller.
         */
        private String create_time;
        private String end_time;
        private String id;
        /**
         * These int flags read 0 whenever no value is set, so an absent value cannot be told apart
         * from an explicit 0.
         */
        private int is_deleted;
        private int is_playback;
        private int is_top;
        private String sales_platform;
        private String share_cover_img;
        private String start_time;
        private int state;
        private String title;
        private int type;
        private boolean has_follow;
        private String notice;
        /**
         * A single string, even though the name is plural; any splitting into several URLs is left
         * to the caller.
         */
        private String tencent_live_urls;
        private int playback_state;
        private String playback_url;
        /**
         * A long, unlike the other numeric fields here, so values above Integer.MAX_VALUE fit
         * without overflow.
         */
        private long task_id;
        private String share_url;



        /**
         * Public and also exposed through a getter and setter, so code may write it directly
         * without going through setBonus_type_id.
         */
        public String bonus_type_id;

        public String getBonus_type_id() {
            return bonus_type_id;
        }

        public void setBonus_type_id(String bonus_type_id) {
            this.bonus_type_id = bonus_type_id;
        }

        /**
         * The boolean getter takes the is prefix in front of the field name, giving isHas_follow
         * rather than getHas_follow.
         */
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

        public void setCheck_opinion(String check_opinion) {
            this.check_opinion = check_opinion;
        }

        public String getCheck_opinion() {
            return check_opinion;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public int getIs_top() {
            return is_top;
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

        public void setPlayback_url(String playback_url) {
            this.playback_url = playback_url;
        }

        public String getPlayback_url() {
            return playback_url;
        }

        public void setTask_id(long task_id) {
            this.task_id = task_id;
        }

        public long getTask_id() {
            return task_id;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_url() {
            return share_url;
        }

    }

    /**
     * Also an inner class, so it needs an enclosing LiveRoomProductListBean to be created; its
     * four fields match the first four of the top-level Live_statistics_data_dto.
     */
    public class Live_user_dto implements Serializable {

        private String alias;
        private boolean is_new_user;
        private String live_user_img;
        private boolean subscription;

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
         * Boolean getters here use the get prefix, unlike isHas_follow above, so bean tools that
         * look only for is-prefixed names will not find them.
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

    /**
     * An inner class, so each item needs an enclosing LiveRoomProductListBean to be created;
     * implementing MultiItemEntity lets a multi-type adapter read getItemType for each row.
     */
    public class Goods_list implements MultiItemEntity, Serializable {

        private String cat_name;
        private int cat_ranking;
        private int goods_id;
        private String goods_image;
        private String goods_name;
        private int is_best;
        private int is_ladder;
        private int is_limit;
        private int is_own;
        private int is_sale;
        private int is_seckill;
        private int is_tail;
        private int is_wechat;
        private int limit_number;
        private int limit_total;
        /**
         * The prices in this class are strings, so any arithmetic or comparison must parse them
         * first, and a null or empty value has to be handled at that point.
         */
        private String market_price;
        private int max_buy_num;
        private int min_buy_num;
        private int most_popular;
        private int most_sale;
        private String sales_model;
        private int sellout_rank;
        private String short_name;
        private String suppliers_name;
        private String tags;
        private String title;
        private String vip_price;
        private String unit_price;
        /**
         * Numeric attributes stored as int read 0 when no value is set, so an absent value cannot
         * be told apart from an explicit 0.
         */
        private int icon;
        private int rating;
        private int ship_range;
        private String goods_yieldly;
        private String ship_address;
        private int can_buy;
        private String goods_price;
        private int goods_stock;
        private String warehouse_code;

        /**
         * Like the other prices, the presale amounts are strings, so working out a sum or
         * difference between them needs parsing.
         */
        private String earnest_total_price;//预售商品 商品全款价格
        private String full_payment_price;//预售商品 尾款价格
        private String earnest_price;//预售商品 定金价格
        private String sales_price;


        public String getEarnest_total_price() {
            return earnest_total_price;
        }

        public void setEarnest_total_price(String earnest_total_price) {
            this.earnest_total_price = earnest_total_price;
        }

        public String getFull_payment_price() {
            return full_payment_price;
        }

        public void setFull_payment_price(String full_payment_price) {
            this.full_payment_price = full_payment_price;
        }

        public String getEarnest_price() {
            return earnest_price;
        }

        public void setEarnest_price(String earnest_price) {
            this.earnest_price = earnest_price;
        }

        public String getSales_price() {
            return sales_price;
        }

        public void setSales_price(String sales_price) {
            this.sales_price = sales_price;
        }

        /**
         * The getter and setter share the list reference without copying it, so the list may be
         * null if it is never set.
         */
        private List<LadderConfigBean> ladder_config;

        public List<LadderConfigBean> getLadder_config() {
            return ladder_config;
        }

        public void setLadder_config(List<LadderConfigBean> ladder_config) {
            this.ladder_config = ladder_config;
        }

        /**
         * 区分 商品 或者 预售
         */
        private int is_commodity = 0;//默认不预售

        /**
         * The initializer gives 0 before any setter runs, so an item whose presale marker is never
         * filled in is treated as an ordinary product.
         */
        public int getIs_commodity() {
            return is_commodity;
        }

        public void setIs_commodity(int is_commodity) {
            this.is_commodity = is_commodity;
        }

        public void setIs_seckill(int is_seckill) {
            this.is_seckill = is_seckill;
        }

        public int getIs_seckill() {
            return is_seckill;
        }

        public void setMax_buy_num(int max_buy_num) {
            this.max_buy_num = max_buy_num;
        }

        public int getMax_buy_num() {
            return max_buy_num;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public int getRating() {
            return rating;
        }

        public void setShip_range(int ship_range) {
            this.ship_range = ship_range;
        }

        public int getShip_range() {
            return ship_range;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIs_best(int is_best) {
            this.is_best = is_best;
        }

        public int getIs_best() {
            return is_best;
        }

        public void setGoods_yieldly(String goods_yieldly) {
            this.goods_yieldly = goods_yieldly;
        }

        public String getGoods_yieldly() {
            return goods_yieldly;
        }

        public void setMost_sale(int most_sale) {
            this.most_sale = most_sale;
        }

        public int getMost_sale() {
            return most_sale;
        }

        public void setIs_tail(int is_tail) {
            this.is_tail = is_tail;
        }

        public int getIs_tail() {
            return is_tail;
        }

        public void setShip_address(String ship_address) {
            this.ship_address = ship_address;
        }

        public String getShip_address() {
            return ship_address;
        }

        public void setCan_buy(int can_buy) {
            this.can_buy = can_buy;
        }

        public int getCan_buy() {
            return can_buy;
        }

        public void setIs_own(int is_own) {
            this.is_own = is_own;
        }

        public int getIs_own() {
            return is_own;
        }

        public void setLimit_total(int limit_total) {
            this.limit_total = limit_total;
        }

        public int getLimit_total() {
            return limit_total;
        }

        public void setIs_sale(int is_sale) {
            this.is_sale = is_sale;
        }

        public int getIs_sale() {
            return is_sale;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setIs_limit(int is_limit) {
            this.is_limit = is_limit;
        }

        public int getIs_limit() {
            return is_limit;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setLimit_number(int limit_number) {
            this.limit_number = limit_number;
        }

        public int getLimit_number() {
            return limit_number;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public void setIs_wechat(int is_wechat) {
            this.is_wechat = is_wechat;
        }

        public int getIs_wechat() {
            return is_wechat;
        }

        public void setCat_ranking(int cat_ranking) {
            this.cat_ranking = cat_ranking;
        }

        public int getCat_ranking() {
            return cat_ranking;
        }

        public void setIs_ladder(int is_ladder) {
            this.is_ladder = is_ladder;
        }

        public int getIs_ladder() {
            return is_ladder;
        }

        public void setSellout_rank(int sellout_rank) {
            this.sellout_rank = sellout_rank;
        }

        public int getSellout_rank() {
            return sellout_rank;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTags() {
            return tags;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setSales_model(String sales_model) {
            this.sales_model = sales_model;
        }

        public String getSales_model() {
            return sales_model;
        }

        public void setMin_buy_num(int min_buy_num) {
            this.min_buy_num = min_buy_num;
        }

        public int getMin_buy_num() {
            return min_buy_num;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setMost_popular(int most_popular) {
            this.most_popular = most_popular;
        }

        public int getMost_popular() {
            return most_popular;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_stock = goods_stock;
        }

        public int getGoods_stock() {
            return goods_stock;
        }

        public void setSuppliers_name(String suppliers_name) {
            this.suppliers_name = suppliers_name;
        }

        public String getSuppliers_name() {
            return suppliers_name;
        }

        /**
         * Gives the view type for a multi-type adapter; the result depends only on warehouse_code.
         */
        @Override
        public int getItemType() {
            // Both null and the empty string fall through to 0, so only a non-empty code gives 1;
            // for example, a warehouse_code of "" returns 0, while any one-character code returns
            // 1.
            if(warehouse_code !=null&&!warehouse_code.equals("")){
                return 1;
            }
            return 0;
        }


        /**
         * An Integer rather than an int, so it stays null when not set, and unboxing it into an
         * int would then throw a NullPointerException.
         */
        private Integer sort_number;

        public Integer getSort_number() {
            return sort_number;
        }

        public void setSort_number(Integer sort_number) {
            this.sort_number = sort_number;
        }

        /**
         * Nullable in the same way as sort_number; the two fields are independent, and nothing
         * here keeps them in step.
         */
        private Integer  sort;

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        /**
         * Changing this value through the setter also changes the result of getItemType, so a
         * row's layout can change after an update.
         */
        public String getWarehouse_code() {
            return warehouse_code;
        }

        public void setWarehouse_code(String warehouse_code) {
            this.warehouse_code = warehouse_code;
        }
    }
    /**
     * The envelope fields sit after the nested classes; msg and data are null and code is 0 until
     * they are set.
     */
    private String msg;
    private int code;
    private boolean success;
    /**
     * A reference to the static payload class, so it can be filled in without an enclosing bean.
     */
    private LiveRoomProductListBeanData data;
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(LiveRoomProductListBeanData data) {
        this.data = data;
    }
    public LiveRoomProductListBeanData getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    /**
     * Uses the get prefix for a boolean, so the property is read as getSuccess rather than
     * isSuccess.
     */
    public boolean getSuccess() {
        return success;
    }

}
