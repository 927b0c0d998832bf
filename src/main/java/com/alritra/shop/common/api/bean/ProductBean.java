/*
 * Models a product reply: an error code and description beside one Product, whose fields carry
 * ids, text prices, int flags, and lists of Sku_list entries, property groups and their Attrs
 * options. Field names equal the JSON keys, which is how Gson fills them. getAdapterGson builds
 * one shared Gson that sends the product value through StringJsonDeSerializer, so it may arrive as
 * an object or as a string of JSON, and that Gson writes Number values as strings. Product and
 * Sku_list are inner classes tied to a ProductBean, while Non_priority_properties and Attrs are
 * static nested classes.
 */
package com.alritra.shop.common.api.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fields are read and written by Gson reflection, so an absent error_code stays 0 and an absent
 * error_desc or product stays null.
 */
public class ProductBean {
    private int error_code;
    private String error_desc;
    /**
     * With getAdapterGson, {"product":"{\"goods_id\":5}"} and {"product":{"goods_id":5}} both give
     * a Product with goods_id 5; a plain Gson reads only the second form and fails on the string.
     */
    private Product product;

    /**
     * Replaces only the payload; the error fields keep their values.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Null when the reply had no product key, or, with getAdapterGson, when the Product adapter
     * failed to parse it and logged the error.
     */
    public Product getProduct() {
        return product;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing ProductBean, and
     * code outside needs bean.new Product() to create one.
     */
    public class Product {
        /**
         * Public, yet also behind getBonuses and setBonuses; both paths reach the same list
         * object, so a change through one shows in the other.
         */
        public List<GoodsBonusBean> bonuses;
        /**
         * Int ids and counts; a key missing from the JSON leaves the field at 0, so 0 cannot be
         * told apart from an absent value.
         */
        private int spu_id, goods_id, cat_id, brand_id, suppliers_id,
                goods_stock, shop_id, suppliers_goods, is_decimal;
        /**
         * Declared apart from the other flags, but also an int that stays 0 when its key is
         * missing.
         */
        private int can_buy;
        /**
         * The is_ flags are ints rather than booleans: a JSON true or false here makes the Product
         * parse fail, and through getAdapterGson the product then comes back null.
         */
        private int is_limit,limit_number,is_seckill,is_wechat;
        private int is_ladder,is_own,is_shipping,rating,is_liked,is_sale,support_invoice,support_return,min_buy_num,max_buy_num;
        /**
         * Prices, weights and URLs stay as the server's text, e.g. "12.50" is kept as a String, so
         * no rounding happens on load and any arithmetic must parse them first.
         */
        private String goods_weight,net_weight,suppliers_name,brand_name, market_price,vip_price,
                goods_name, short_name, goods_price, goods_sn,
                common_attr, goods_image, sales_model, unit_price,
                goods_yieldly, intro_url, share_url, price_unit,presell_desc, suppliers_phone,suppliers_url,goods_desc;
        private int ship_range;
        /**
         * List fields stay null, not empty, when their key is absent, so callers check for null
         * before iterating.
         */
        private List<LadderConfigBean> ladder_config;
        /**
         * Both property lists use Non_priority_properties as element type, so a priority entry has
         * the same id, name, attrs and is_multiselect shape as a non-priority one.
         */
        private List<Non_priority_properties> priority_properties;
        private List<Non_priority_properties> non_priority_properties;
        /**
         * Each entry has its own goods_id, price, stock and flags, apart from the product-level
         * fields with the same names.
         */
        private List<Sku_list> sku_list;
        /**
         * Plain strings exactly as sent, in the JSON array's order.
         */
        private List<String> photos;
        private List<TagsBean> tags;
        private List<BuyerInfo> buyer_info;
        /**
         * Read like the other text fields; where a field is declared has no effect on mapping.
         */
        private String retail_price,ship_address;

        public String getShip_address() {
            return ship_address;
        }

        public void setShip_address(String ship_address) {
            this.ship_address = ship_address;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public List<GoodsBonusBean> getBonuses() {
            return bonuses;
        }

        public int getCan_buy() {
            return can_buy;
        }

        public void setCan_buy(int can_buy) {
            this.can_buy = can_buy;
        }

        public void setBonuses(List<GoodsBonusBean> bonuses) {
            this.bonuses = bonuses;
        }

        /**
         * Null when the JSON has no shipping object; otherwise a ShippingBean of five text fields.
         */
        public ShippingBean getShipping() {
            return shipping;
        }

        public void setShipping(ShippingBean shipping) {
            this.shipping = shipping;
        }

        /**
         * Declared after its accessors, which Java allows; placement has no effect on how Gson
         * maps it.
         */
        private ShippingBean shipping;


        public void setSpu_id(int spu_id) {
            this.spu_id = spu_id;
        }

        public int getSpu_id() {
            return spu_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setCat_id(int cat_id) {
            this.cat_id = cat_id;
        }

        public int getCat_id() {
            return cat_id;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setSuppliers_id(int suppliers_id) {
            this.suppliers_id = suppliers_id;
        }

        public int getSuppliers_id() {
            return suppliers_id;
        }

        public void setSuppliers_name(String suppliers_name) {
            this.suppliers_name = suppliers_name;
        }

        public String getSuppliers_name() {
            return suppliers_name;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_stock = goods_stock;
        }

        public int getGoods_stock() {
            return goods_stock;
        }

        public void setIntro_url(String intro_url) {
            this.intro_url = intro_url;
        }

        public String getIntro_url() {
            return intro_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }

        public int getIs_liked() {
            return is_liked;
        }

        public void setIs_sale(int is_sale) {
            this.is_sale = is_sale;
        }

        public int getIs_sale() {
            return is_sale;
        }

        public void setIs_limit(int is_limit) {
            this.is_limit = is_limit;
        }

        public int getIs_limit() {
            return is_limit;
        }
        public void setIs_seckill(int is_seckill) {
            this.is_seckill = is_seckill;
        }

        public int getIs_seckill() {
            return is_seckill;
        }
        public void setIs_wechat(int is_wechat) {
            this.is_wechat = is_wechat;
        }

        public int getIs_wechat() {
            return is_wechat;
        }

        public void setLimit_number(int limit_number) {
            this.limit_number = limit_number;
        }

        public int getLimit_number() {
            return limit_number;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setCommon_attr(String common_attr) {
            this.common_attr = common_attr;
        }

        public String getCommon_attr() {
            return common_attr;
        }

        public void setGoods_weight(String goods_weight) {
            this.goods_weight = goods_weight;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public void setNet_weight(String net_weight) {
            this.net_weight = net_weight;
        }

        public String getNet_weight() {
            return net_weight;
        }

        public void setIs_shipping(int is_shipping) {
            this.is_shipping = is_shipping;
        }

        public int getIs_shipping() {
            return is_shipping;
        }

        public void setPrice_unit(String price_unit) {
            this.price_unit = price_unit;
        }

        public String getPrice_unit() {
            return price_unit;
        }

        /**
         * Keeps the caller's list itself, not a copy, so later edits to that list show through
         * getPhotos; the other list setters behave the same way.
         */
        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public int getRating() {
            return rating;
        }

        public void setSku_list(List<Sku_list> sku_list) {
            this.sku_list = sku_list;
        }

        /**
         * Returns the stored list directly, so a caller that edits it changes this Product's data.
         */
        public List<Sku_list> getSku_list() {
            return sku_list;
        }

        public void setPriority_properties(List<Non_priority_properties> priority_properties) {
            this.priority_properties = priority_properties;
        }

        public List<Non_priority_properties> getPriority_properties() {
            return priority_properties;
        }

        public void setNon_priority_properties(List<Non_priority_properties> non_priority_properties) {
            this.non_priority_properties = non_priority_properties;
        }

        public List<Non_priority_properties> getNon_priority_properties() {
            return non_priority_properties;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setIs_own(int is_own) {
            this.is_own = is_own;
        }

        public int getIs_own() {
            return is_own;
        }

        public void setSuppliers_goods(int suppliers_goods) {
            this.suppliers_goods = suppliers_goods;
        }

        public int getSuppliers_goods() {
            return suppliers_goods;
        }

        public void setSales_model(String sales_model) {
            this.sales_model = sales_model;
        }

        public String getSales_model() {
            return sales_model;
        }

        public void setIs_decimal(int is_decimal) {
            this.is_decimal = is_decimal;
        }

        public int getIs_decimal() {
            return is_decimal;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public void setGoods_yieldly(String goods_yieldly) {
            this.goods_yieldly = goods_yieldly;
        }

        public String getGoods_yieldly() {
            return goods_yieldly;
        }

        public void setShip_range(int ship_range) {
            this.ship_range = ship_range;
        }

        public int getShip_range() {
            return ship_range;
        }

        public void setPresell_desc(String presell_desc) {
            this.presell_desc = presell_desc;
        }

        public String getPresell_desc() {
            return presell_desc;
        }

        public void setIs_ladder(int is_ladder) {
            this.is_ladder = is_ladder;
        }

        public int getIs_ladder() {
            return is_ladder;
        }

        public void setLadder_config(List<LadderConfigBean> ladder_config) {
            this.ladder_config = ladder_config;
        }

        public List<LadderConfigBean> getLadder_config() {
            return ladder_config;
        }

        public void setSuppliers_phone(String suppliers_phone) {
            this.suppliers_phone = suppliers_phone;
        }

        public String getSuppliers_phone() {
            return suppliers_phone;
        }

        public void setSuppliers_url(String suppliers_url) {
            this.suppliers_url = suppliers_url;
        }

        public String getSuppliers_url() {
            return suppliers_url;
        }

        public void setMin_buy_num(int min_buy_num) {
            this.min_buy_num = min_buy_num;
        }

        public int getMin_buy_num() {
            return min_buy_num;
        }

        public void setMax_buy_num(int max_buy_num) {
            this.max_buy_num = max_buy_num;
        }

        public int getMax_buy_num() {
            return max_buy_num;
        }

        public void setSupport_invoice(int support_invoice) {
            this.support_invoice = support_invoice;
        }

        public int getSupport_invoice() {
            return support_invoice;
        }

        public void setSupport_return(int support_return) {
            this.support_return = support_return;
        }

        public int getSupport_return() {
            return support_return;
        }

        public void setBuyer_info(List<BuyerInfo> buyer_info) {
            this.buyer_info = buyer_info;
        }

        public List<BuyerInfo> getBuyer_info() {
            return buyer_info;
        }
    }

    /**
     * Entry type of Product.sku_list, also a non-static inner class tied to a ProductBean; its
     * prices are text like the product's.
     */
    public class Sku_list {
        private int goods_id;
        private String title;
        private String goods_sn;
        private int goods_stock;
        private String goods_price;
        /**
         * Per-entry copies of the product-level int flags, so an entry can carry values of its
         * own.
         */
        private int is_seckill,is_wechat;
        private String retail_price;

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_stock = goods_stock;
        }

        public int getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setIs_seckill(int is_seckill) {
            this.is_seckill = is_seckill;
        }

        public int getIs_seckill() {
            return is_seckill;
        }
        public void setIs_wechat(int is_wechat) {
            this.is_wechat = is_wechat;
        }

        public int getIs_wechat() {
            return is_wechat;
        }

        /**
         * Renders every field on one line, e.g. Sku_list{goods_id=3, title='Red', goods_sn='A1',
         * goods_stock=9, goods_price=5.00, ...}.
         */
        @Override
        public String toString() {
            return "Sku_list{" +
                    "goods_id=" + goods_id +
                    ", title='" + title + '\'' +
                    ", goods_sn='" + goods_sn + '\'' +
                    ", goods_stock=" + goods_stock +
                    ", goods_price=" + goods_price +
                    ", retail_price='" + retail_price + '\'' +
                    ", is_seckill=" + is_seckill +
                    ", is_wechat=" + is_wechat +
                    '}';
        }
    }

    /**
     * Static nested class, so it needs no ProductBean instance and can be built with new
     * ProductBean.Non_priority_properties().
     */
    public static class Non_priority_properties {
        private int id;
        private String name;
        private List<Attrs> attrs;
        /**
         * Group-level flag; each Attrs entry has its own is_multiselect, and nothing here ties the
         * two together.
         */
        private boolean is_multiselect;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAttrs(List<Attrs> attrs) {
            this.attrs = attrs;
        }

        public List<Attrs> getAttrs() {
            return attrs;
        }

        public void setIs_multiselect(boolean is_multiselect) {
            this.is_multiselect = is_multiselect;
        }

        public boolean getIs_multiselect() {
            return is_multiselect;
        }
    }

    /**
     * Static nested entry of a property group's attrs list, holding an id, a name, a price and its
     * own multiselect flag.
     */
    public static class Attrs {
        private int id;
        private String attr_name;
        private boolean is_multiselect;
        /**
         * An int, unlike the text prices elsewhere: a JSON value such as 1.5 fails to parse into
         * it, while 2 reads as 2.
         */
        private int attr_price;

        public void setAttr_price(int attr_price) {
            this.attr_price = attr_price;
        }

        public int getAttr_price() {
            return attr_price;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the int id widened to long, so callers see the same number as a long.
         */
        public long getId() {
            return id;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setIs_multiselect(boolean is_multiselect) {
            this.is_multiselect = is_multiselect;
        }

        public boolean getIs_multiselect() {
            return is_multiselect;
        }
    }

    /**
     * Shared by every caller of getAdapterGson; null until the first call builds it.
     */
    private static Gson gson = null;

    /**
     * Builds the Gson on the first call and returns that same instance on each later call.
     */
    public static Gson getAdapterGson() {
        if (gson == null) {
            // Writes any Number as a JSON string: Integer 12 becomes "12" and BigDecimal 0.50
            // becomes "0.50"; reading numbers is left unchanged.
            JsonSerializer<Number> numberJsonSerializer = new JsonSerializer<Number>() {
                @Override
                public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(String.valueOf(src));
                }
            };
            // registerTypeAdapter matches Product only, while registerTypeHierarchyAdapter covers
            // Number and its subclasses; Product's own fields are written by the adapter's plain
            // Gson, so inside that string their numbers stay numeric.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Product.class, new StringJsonDeSerializer<Product>())
                    .registerTypeHierarchyAdapter(Number.class, numberJsonSerializer)
                    .create();
        }
        return gson;
    }
}
