/*
 * Event that carries one string, set in the constructor and read back through getMessage.
 */
package com.alritra.shop.plugin;

/**
 * 在线客服订单弹框里的页面发出的事件, 如 "close" 关闭弹框。
 */
public class EchatWebviewEvent {

    private String message;

    public EchatWebviewEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
