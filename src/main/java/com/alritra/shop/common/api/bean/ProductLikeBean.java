/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.alritra.shop.common.api.bean;

public class ProductLikeBean {
}
