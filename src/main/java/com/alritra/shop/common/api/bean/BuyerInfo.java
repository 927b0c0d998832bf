/*
 * Holds four public strings about a buyer, each also exposed through a getter and setter; because
 * the fields are public, code can bypass the accessors, and both paths change the same value.
 */
package com.alritra.shop.common.api.bean;

public class BuyerInfo {

    public String buyer_name;
    public String buyer_logo;
    public String buyer_intro;
    public String introduce;


    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_logo() {
        return buyer_logo;
    }

    public void setBuyer_logo(String buyer_logo) {
        this.buyer_logo = buyer_logo;
    }

    public String getBuyer_intro() {
        return buyer_intro;
    }

    public void setBuyer_intro(String buyer_intro) {
        this.buyer_intro = buyer_intro;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
