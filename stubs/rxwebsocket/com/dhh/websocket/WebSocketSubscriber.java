// Stand-in for RxWebSocket by dhh (com.dhh.websocket.WebSocketSubscriber, RxJava 1): an rx.Subscriber that
// turns the socket events of RxWebSocket.get into onOpen / onMessage / onReconnect calls.
package com.dhh.websocket;

import android.util.Log;

import okhttp3.WebSocket;
import okio.ByteString;
import rx.Subscriber;

public abstract class WebSocketSubscriber extends Subscriber<WebSocketInfo> {

    @Override
    public void onNext(WebSocketInfo info) {
        if (info.reconnect) {
            onReconnect();
        } else if (info.string != null) {
            onMessage(info.string);
        } else if (info.byteString != null) {
            onMessage(info.byteString);
        } else {
            onOpen(info.webSocket);
        }
    }

    public void onOpen(WebSocket webSocket) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString byteString) {
    }

    protected void onReconnect() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxWebSocket", "socket stream failed", e);
    }
}
