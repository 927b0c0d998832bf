/*
 * Event with no setters that carries the chosen red-packet ids and a usable flag. The list is
 * stored as given, not copied, so later changes the sender makes to it are seen by the receiver.
 */
package com.alritra.shop.common.utils;

import java.util.List;

/**
 * 选择红包页返回下单页的事件：选中的红包 id，以及是否存在可用红包
 */
public class RedEnvEvent {

    private List<Integer> idsList;
    private boolean isUsable;

    public RedEnvEvent(List<Integer> idsList, boolean isUsable) {
        this.idsList = idsList;
        this.isUsable = isUsable;
    }

    public List<Integer> getIdsList() {
        return idsList;
    }

    public boolean isUsable() {
        return isUsable;
    }
}
