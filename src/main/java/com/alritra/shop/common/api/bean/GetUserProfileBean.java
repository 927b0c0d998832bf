/*
 * Models a user profile result: a User object plus an error code and description. User holds
 * identity, balance, flag and list fields, and points to a Credit, a Rank, a Sales_site and a list
 * of Tags. User and its Tags are inner, non-static classes, so each User needs an enclosing
 * GetUserProfileBean and each Tags needs an enclosing User, while Credit, Rank and Sales_site are
 * static and can be built on their own. Every setter stores its argument as given, with no check
 * or copy, and every getter returns the stored value.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class GetUserProfileBean {

    /**
     * Null until setUser runs; getUser creates no default, so callers must check it before reading
     * any nested field.
     */
    private User user;
    private int error_code;
    private String error_desc;

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    /**
     * error_code and error_desc sit beside user rather than inside it, so they stay readable even
     * when getUser returns null.
     */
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
     * Non-static, so new User() compiles only in an instance context of GetUserProfileBean, or as
     * outer.new User() from elsewhere; code that builds it reflectively must pass that outer
     * instance to the constructor.
     */
    public class User {

        private int user_type;
        /**
         * recharge_money, usermoney and creditline are Strings, so any arithmetic on them needs a
         * parse step first, and whatever text was set is returned unchanged.
         */
        private String recharge_money;
        private int id;
        /**
         * age is a String, so comparisons on it are textual unless parsed, e.g. "10" sorts before
         * "9".
         */
        private String age;
        private Rank rank;
        /**
         * gender is a plain int; any int value is stored, and no range is enforced here.
         */
        private int gender;
        private String username;
        private String nickname;
        private String mobile;
        private String avatar;
        /**
         * Primitive booleans read false until set, so an unset flag looks the same as an explicit
         * false.
         */
        private boolean mobile_binded;
        /**
         * A long rather than an int, so values above 2147483647 fit.
         */
        private long joined_at;
        private boolean is_auth;
        private boolean is_completed;
        private String usermoney;
        private String creditline;
        private Credit credit;
        /**
         * These int flags and counts read 0 until set, so a 0 cannot be told apart from a value
         * that was never supplied.
         */
        private int is_set;
        private int user_status;
        private int giftcard;
        private Sales_site sales_site;
        /**
         * Both lists are null until set and are kept by reference, so changes to the caller's list
         * show through getTags and getPeriod.
         */
        private List<Tags> tags;
        private int is_period;
        private List<String> period;

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getUser_type() {
            return user_type;
        }


        public void setRecharge_money(String recharge_money) {
            this.recharge_money = recharge_money;
        }

        public String getRecharge_money() {
            return recharge_money;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }

        public void setRank(Rank rank) {
            this.rank = rank;
        }

        public Rank getRank() {
            return rank;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getGender() {
            return gender;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setMobile_binded(boolean mobile_binded) {
            this.mobile_binded = mobile_binded;
        }

        public boolean getMobile_binded() {
            return mobile_binded;
        }

        public void setJoined_at(long joined_at) {
            this.joined_at = joined_at;
        }

        public long getJoined_at() {
            return joined_at;
        }

        public void setIs_auth(boolean is_auth) {
            this.is_auth = is_auth;
        }

        public boolean getIs_auth() {
            return is_auth;
        }

        public void setIs_completed(boolean is_completed) {
            this.is_completed = is_completed;
        }

        public boolean getIs_completed() {
            return is_completed;
        }

        public void setUsermoney(String usermoney) {
            this.usermoney = usermoney;
        }

        public String getUsermoney() {
            return usermoney;
        }

        public void setCreditline(String creditline) {
            this.creditline = creditline;
        }

        public String getCreditline() {
            return creditline;
        }

        public void setCredit(Credit credit) {
            this.credit = credit;
        }

        public Credit getCredit() {
            return credit;
        }

        public void setIs_set(int is_set) {
            this.is_set = is_set;
        }

        public int getIs_set() {
            return is_set;
        }

        public void setUser_status(int user_status) {
            this.user_status = user_status;
        }

        public int getUser_status() {
            return user_status;
        }

        public void setGiftcard(int giftcard) {
            this.giftcard = giftcard;
        }

        public int getGiftcard() {
            return giftcard;
        }

        public void setSales_site(Sales_site sales_site) {
            this.sales_site = sales_site;
        }

        public Sales_site getSales_site() {
            return sales_site;
        }

        public void setTags(List<Tags> tags) {
            this.tags = tags;
        }

        public List<Tags> getTags() {
            return tags;
        }

        public void setIs_period(int is_period) {
            this.is_period = is_period;
        }

        public int getIs_period() {
            return is_period;
        }

        public void setPeriod(List<String> period) {
            this.period = period;
        }

        public List<String> getPeriod() {
            return period;
        }


        /**
         * Pairs a code string with a title string; outside User an instance is created as user.new
         * Tags().
         */
        public class Tags {

            private String code;
            private String title;

            public void setCode(String code) {
                this.code = code;
            }

            public String getCode() {
                return code;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * Static, so it can be built without a profile instance; its three values are Strings returned
     * exactly as set.
     */
    public static class Credit {

        private String despoit;
        private String fixed;
        private String limit;

        public void setDespoit(String despoit) {
            this.despoit = despoit;
        }

        public String getDespoit() {
            return despoit;
        }

        public void setFixed(String fixed) {
            this.fixed = fixed;
        }

        public String getFixed() {
            return fixed;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getLimit() {
            return limit;
        }
    }

    /**
     * Static holder of an id, a name, a description and an integer score range given by score_min
     * and score_max; the setters enforce no order between the two bounds.
     */
    public static class Rank {

        private int id;
        private String name;
        private String desc;
        private int score_min;
        private int score_max;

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

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setScore_min(int score_min) {
            this.score_min = score_min;
        }

        public int getScore_min() {
            return score_min;
        }

        public void setScore_max(int score_max) {
            this.score_max = score_max;
        }

        public int getScore_max() {
            return score_max;
        }
    }

    /**
     * Static pair of city and site_code strings, each null until set.
     */
    public static class Sales_site {

        private String city;
        private String site_code;

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setSite_code(String site_code) {
            this.site_code = site_code;
        }

        public String getSite_code() {
            return site_code;
        }
    }
}
