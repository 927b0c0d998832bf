/*
 * Extends PhpBaseBean with a single list of LadderConfigBean entries, which the setter stores and
 * the getter returns as the same reference, without copying.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class BLadderPriceBean extends PhpBaseBean {

    private List<LadderConfigBean> ladder_config;


    public void setLadder_config(List<LadderConfigBean> ladder_config) {
        this.ladder_config = ladder_config;
    }

    public List<LadderConfigBean> getLadder_config() {
        return ladder_config;
    }
}
