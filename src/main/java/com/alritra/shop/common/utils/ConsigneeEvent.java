/*
 * Wraps one ConsigneeBean in a mutable event object; the constructor and setter store whatever
 * reference they receive, null included, without copying it.
 */
package com.alritra.shop.common.utils;

import com.alritra.shop.common.api.bean.ConsigneeBean;

public class ConsigneeEvent {

    ConsigneeBean consigneeBean;

    public ConsigneeEvent(ConsigneeBean consigneeBean){
        this.consigneeBean=consigneeBean;
    }

    public ConsigneeBean getConsigneeBean() {
        return consigneeBean;
    }

    public void setConsigneeBean(ConsigneeBean consigneeBean) {
        this.consigneeBean = consigneeBean;
    }
}
