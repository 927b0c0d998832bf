/*
 * Holds one message string, given at construction and readable only through getMessage.
 */
package com.alritra.shop.common.utils;

public class UniPayMessageEvent {

    private String message;

    public UniPayMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage(){
        return message;
    }
}
