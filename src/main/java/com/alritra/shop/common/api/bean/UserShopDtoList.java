package com.alritra.shop.common.api.bean;

/**
 * 提交店铺资料（user/shop/update）返回的 data；页面不读取其中字段（data 须为对象或 null）
 */
public class UserShopDtoList {
}
