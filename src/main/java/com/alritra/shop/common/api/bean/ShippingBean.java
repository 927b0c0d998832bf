/*
 * Groups five text values that Product reads from its shipping key; each is a public field that
 * also has a getter and setter.
 */
package com.alritra.shop.common.api.bean;

public class ShippingBean {

    /**
     * Kept as the JSON text with no parsing; any value whose key is absent stays null.
     */
    public String sales_cycle;
    public String timeliness;
    public String sender_address;
    public String carrier;
    public String arrival_city;

    public String getSales_cycle() {
        return sales_cycle;
    }

    public void setSales_cycle(String sales_cycle) {
        this.sales_cycle = sales_cycle;
    }

    public String getTimeliness() {
        return timeliness;
    }

    public void setTimeliness(String timeliness) {
        this.timeliness = timeliness;
    }

    public String getSender_address() {
        return sender_address;
    }

    public void setSender_address(String sender_address) {
        this.sender_address = sender_address;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getArrival_city() {
        return arrival_city;
    }

    public void setArrival_city(String arrival_city) {
        this.arrival_city = arrival_city;
    }
}
