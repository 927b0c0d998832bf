/*
 * Adds no members; everything it holds comes from PhpBaseBean.
 */
package com.alritra.shop.common.api.bean;

public class AddLiveRoomCartBean extends PhpBaseBean {

}
