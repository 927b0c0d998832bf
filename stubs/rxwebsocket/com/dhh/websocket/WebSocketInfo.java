// Stand-in for RxWebSocket by dhh (com.dhh.websocket.WebSocketInfo, RxJava 1): one event of the socket stream
// (opened, a text or binary message, or a reconnect).
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketInfo {
    final WebSocket webSocket;
    final String string;
    final ByteString byteString;
    final boolean reconnect;

    WebSocketInfo(WebSocket webSocket, String string, ByteString byteString, boolean reconnect) {
        this.webSocket = webSocket;
        this.string = string;
        this.byteString = byteString;
        this.reconnect = reconnect;
    }
}
