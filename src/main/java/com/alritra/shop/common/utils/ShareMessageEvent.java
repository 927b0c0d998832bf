/*
 * Holds a single message string fixed by the constructor, exposed read-only.
 */
package com.alritra.shop.common.utils;

public class ShareMessageEvent {

    private String message;

    public ShareMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage(){
        return message;
    }
}
