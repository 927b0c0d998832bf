/*
 * Mutable event object that carries a list of strings, an Integer-to-Boolean map, a goods_storage
 * count and a click flag together. The constructor and setters keep the references they are given
 * without copying them, so later changes to that list or map show through the getters.
 */
package com.alritra.shop.common.utils;

import java.util.List;
import java.util.Map;

public class ConsigneesEvent {

    List<String> consignees;

    /**
     * Stored exactly as passed; nothing here fills defaults, so a key absent from the map reads
     * back as null.
     */
    Map<Integer, Boolean> newMap;

    int goods_storage;

    boolean btnIsClicked;

    public ConsigneesEvent(List<String> newConsignees, Map<Integer, Boolean> map, int goods_storage, boolean btnIsClicked) {
        this.consignees = newConsignees;
        this.newMap = map;
        this.goods_storage = goods_storage;
        this.btnIsClicked = btnIsClicked;
    }

    public int getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public List<String> getConsignees() {
        return consignees;
    }

    public void setConsignees(List<String> consignees) {
        this.consignees = consignees;
    }

    public Map<Integer, Boolean> getNewMap() {
        return newMap;
    }

    public void setNewMap(Map<Integer, Boolean> newMap) {
        this.newMap = newMap;
    }

    public boolean isBtnIsClicked() {
        return btnIsClicked;
    }

    public void setBtnIsClicked(boolean btnIsClicked) {
        this.btnIsClicked = btnIsClicked;
    }
}
