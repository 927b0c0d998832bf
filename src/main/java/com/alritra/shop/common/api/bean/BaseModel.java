/*
 * Generic envelope of an integer code, a text message and a payload of type T.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class BaseModel<T> implements Serializable {

    public int code;

    public String message;

    public T data;

}
