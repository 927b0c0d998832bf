/*
 * Adds an int receive value (0 when unset) and a success_desc String to PhpBaseBean; both are
 * private fields with plain accessors.
 */
package com.alritra.shop.common.api.bean;

public class LiveRoomBoundGetBean extends PhpBaseBean{
    /**
     * receive : 1
     */

    private int receive;
    private String success_desc;

    public String getSuccess_desc() {
        return success_desc;
    }

    public void setSuccess_desc(String success_desc) {
        this.success_desc = success_desc;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }
}
