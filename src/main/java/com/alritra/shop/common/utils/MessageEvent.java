package com.alritra.shop.common.utils;

/**
 * EventBus 消息: 只带一个字符串, 如 "VIEWPAGE"、"Unzip"、"FinishLogin" 或微信登录的 code。
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
