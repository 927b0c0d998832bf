/*
 * Shared status fields of the Java API responses. Subclasses add a typed data field.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * Java 接口(mi)的公共返回: {"code":0,"msg":"...","data":...}; code 为 0 表示成功。
 */
public class BaseResult implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
