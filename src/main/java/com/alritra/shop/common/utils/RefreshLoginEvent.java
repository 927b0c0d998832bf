/*
 * Carries one message string, set at construction and only read afterwards.
 */
package com.alritra.shop.common.utils;

public class RefreshLoginEvent {

    private String message;

    public RefreshLoginEvent(String message) {
        this.message = message;
    }

    public String getMessage(){
        return message;
    }
}
