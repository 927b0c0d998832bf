/*
 * Holds one user's profile as public fields, with four inner value types for credit, period, rank
 * and sales site, and a list of Tags. Each field can be read or written directly or through its
 * getter and setter, and both routes touch the same storage. No method computes, checks or
 * converts anything; values stay exactly as they were set. toString is the only method with logic,
 * and it concatenates the top-level fields into one line. The nested types are inner (non-static)
 * classes, so each instance needs an enclosing JnUserInfoDto: dto.new UserCredit().
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class JnUserInfoDto {

    /**
     * age : 0
     * credit : {"despoit":"0.00","fixed":"1.00","limit":"1.00"}
     * creditline : 0.00
     * gender : 0
     * giftcard : 0
     * is_auth : true
     * is_completed : true
     * is_period : 0
     * is_set : 1
     * mobile_binded : true
     * period : {"available_amount":"0.00","total_limit":"1.00","unpai_amount":"0.00"}
     * rank : {"id":16372,"desc":"","name":"没错我是体验用户","score_max":100,"score_min":0}
     * recharge_money : 0.00
     * sales_site : {"city":"重庆","site_code":"10000"}
     * user_status : 0
     * user_type : 10000
     * usermoney : 0.00
     */

    public int age;
    /**
     * avatar, id, joined_at, mobile, nickname, username, identity and tags are absent from the
     * sample above. Until set, the object references among them are null and the ints are 0.
     */
    public String avatar;
    /**
     * Nested objects start as null, so a chain such as getCredit().getLimit() throws
     * NullPointerException when credit was never set.
     */
    public UserCredit credit;
    /**
     * Money values such as creditline, recharge_money and usermoney are text like "0.00", not
     * numbers. Parse them, for example with new BigDecimal(s), before any arithmetic, and expect
     * null when unset.
     */
    public String creditline;
    /**
     * The int fields default to 0, so an unset value cannot be told apart from an explicit 0.
     */
    public int gender;
    public int giftcard;
    public int id;
    /**
     * The boolean fields default to false. Their getters use the JavaBeans "is" prefix plus the
     * field name, which yields names like isIs_auth.
     */
    public boolean is_auth;
    public boolean is_completed;
    /**
     * Unlike is_auth and is_completed, is_period and is_set are ints, so callers compare them with
     * a number rather than testing them as booleans.
     */
    public int is_period;
    public int is_set;
    public int joined_at;
    public String mobile;
    public boolean mobile_binded;
    public String nickname;
    public UserPeriod period;
    public UserRank rank;
    public String recharge_money;
    public SalesSite sales_site;
    public int user_status;
    public int user_type;
    public String usermoney;
    public String username;
    public int identity;
    /**
     * The list is stored by reference. setTags keeps the caller's list and getTags returns that
     * same list, so changes made through either are visible in this object.
     */
    public List<Tags> tags;


    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public UserCredit getCredit() {
        return credit;
    }

    public void setCredit(UserCredit credit) {
        this.credit = credit;
    }

    public String getCreditline() {
        return creditline;
    }

    public void setCreditline(String creditline) {
        this.creditline = creditline;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGiftcard() {
        return giftcard;
    }

    public void setGiftcard(int giftcard) {
        this.giftcard = giftcard;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIs_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public boolean isIs_completed() {
        return is_completed;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }

    public int getIs_period() {
        return is_period;
    }

    public void setIs_period(int is_period) {
        this.is_period = is_period;
    }

    public int getIs_set() {
        return is_set;
    }

    public void setIs_set(int is_set) {
        this.is_set = is_set;
    }

    public int getJoined_at() {
        return joined_at;
    }

    public void setJoined_at(int joined_at) {
        this.joined_at = joined_at;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobile_binded() {
        return mobile_binded;
    }

    public void setMobile_binded(boolean mobile_binded) {
        this.mobile_binded = mobile_binded;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public UserPeriod getPeriod() {
        return period;
    }

    public void setPeriod(UserPeriod period) {
        this.period = period;
    }

    public UserRank getRank() {
        return rank;
    }

    public void setRank(UserRank rank) {
        this.rank = rank;
    }

    public String getRecharge_money() {
        return recharge_money;
    }

    public void setRecharge_money(String recharge_money) {
        this.recharge_money = recharge_money;
    }

    public SalesSite getSales_site() {
        return sales_site;
    }

    public void setSales_site(SalesSite sales_site) {
        this.sales_site = sales_site;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUsermoney() {
        return usermoney;
    }

    public void setUsermoney(String usermoney) {
        this.usermoney = usermoney;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets nothing, so every field starts at its Java default: 0, false or null.
     */
    public JnUserInfoDto() {

    }

    /**
     * Emits the scalar fields in declaration order, with String values in single quotes; a null
     * prints as null. credit, period, rank and sales_site print through their own toString, and
     * none of the inner classes overrides it, so they show as class name and hash. identity and
     * tags do not appear in the output.
     */
    @Override
    public String toString() {
        return "JnUserInfoDto{" +
                "age=" + age +
                ", avatar='" + avatar + '\'' +
                ", credit=" + credit +
                ", creditline='" + creditline + '\'' +
                ", gender=" + gender +
                ", giftcard=" + giftcard +
                ", id=" + id +
                ", is_auth=" + is_auth +
                ", is_completed=" + is_completed +
                ", is_period=" + is_period +
                ", is_set=" + is_set +
                ", joined_at=" + joined_at +
                ", mobile='" + mobile + '\'' +
                ", mobile_binded=" + mobile_binded +
                ", nickname='" + nickname + '\'' +
                ", period=" + period +
                ", rank=" + rank +
                ", recharge_money='" + recharge_money + '\'' +
                ", sales_site=" + sales_site +
                ", user_status=" + user_status +
                ", user_type=" + user_type +
                ", usermoney='" + usermoney + '\'' +
                ", username='" + username + '\'' +
                '}';
    }

    /**
     * Three credit amounts kept as strings in the "0.00" form of the sample; nothing here parses
     * or compares them. Creating one requires an enclosing JnUserInfoDto instance.
     */
    public class UserCredit {
        /**
         * despoit : 0.00
         * fixed : 1.00
         * limit : 1.00
         */

        public String despoit;
        public String fixed;
        public String limit;

        public String getDespoit() {
            return despoit;
        }

        public void setDespoit(String despoit) {
            this.despoit = despoit;
        }

        public String getFixed() {
            return fixed;
        }

        public void setFixed(String fixed) {
            this.fixed = fixed;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }
    }

    /**
     * Same pattern as UserCredit: three amounts held as text and stored as set, with no check that
     * available_amount plus unpai_amount matches total_limit.
     */
    public class UserPeriod {
        /**
         * available_amount : 0.00
         * total_limit : 1.00
         * unpai_amount : 0.00
         */

        public String available_amount;
        public String total_limit;
        public String unpai_amount;

        public String getAvailable_amount() {
            return available_amount;
        }

        public void setAvailable_amount(String available_amount) {
            this.available_amount = available_amount;
        }

        public String getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(String total_limit) {
            this.total_limit = total_limit;
        }

        public String getUnpai_amount() {
            return unpai_amount;
        }

        public void setUnpai_amount(String unpai_amount) {
            this.unpai_amount = unpai_amount;
        }
    }

    /**
     * score_min and score_max are plain ints, 0 and 100 in the sample. Nothing here enforces
     * score_min <= score_max or checks that a score falls inside the range.
     */
    public class UserRank {
        /**
         * id : 16372
         * desc :
         * name : 没错我是体验用户
         * score_max : 100
         * score_min : 0
         */

        public String desc;
        /**
         * Declared after desc although the sample lists id first; field order does not affect the
         * accessors.
         */
        public int id;
        public String name;
        public int score_max;
        public int score_min;


        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore_max() {
            return score_max;
        }

        public void setScore_max(int score_max) {
            this.score_max = score_max;
        }

        public int getScore_min() {
            return score_min;
        }

        public void setScore_min(int score_min) {
            this.score_min = score_min;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * site_code is a String even when it holds digits, as in "10000", so compare it with equals
     * rather than ==, and parse it before any numeric use.
     */
    public class SalesSite {
        /**
         * city : 重庆
         * site_code : 10000
         */

        public String city;
        public String site_code;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSite_code() {
            return site_code;
        }

        public void setSite_code(String site_code) {
            this.site_code = site_code;
        }
    }


    /**
     * Unlike the other inner classes, Tags keeps its fields private, so code outside this file
     * reaches code and title only through the accessors. Both are null until set.
     */
    public class Tags {

        private String code;
        private String title;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
