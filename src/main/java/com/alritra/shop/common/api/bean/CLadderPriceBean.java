/*
 * Extends BaseResult with a package-private list of LadderConfigBean entries, stored and returned
 * by reference.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class CLadderPriceBean extends BaseResult {

    List<LadderConfigBean> data;

    public List<LadderConfigBean> getData() {
        return data;
    }

    public void setData(List<LadderConfigBean> data) {
        this.data = data;
    }
}
