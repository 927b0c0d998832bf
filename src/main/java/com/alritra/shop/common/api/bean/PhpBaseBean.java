/*
 * Holds an error code and description, exposed through getCode/setCode and getMessage/setMessage
 * even though the fields are named error_code and error_desc.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class PhpBaseBean implements Serializable {
    private int error_code;
    private String error_desc;

    public int getCode() {
        return error_code;
    }

    public void setCode(int code) {
        this.error_code = code;
    }

    public String getMessage() {
        return error_desc;
    }

    public void setMessage(String message) {
        this.error_desc = message;
    }
}
