/*
 * Holds an image string, a debug id and an int error code, each a public field with a getter and
 * setter; error_code is 0 until set.
 */
package com.alritra.shop.common.api.bean;

public class ProductShareImgBean {

    public String img;
    public String debug_id;
    public int error_code;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDebug_id() {
        return debug_id;
    }

    public void setDebug_id(String debug_id) {
        this.debug_id = debug_id;
    }
}
