// Stand-in for RxWebSocket by dhh (com.dhh.websocket.RxWebSocket, RxJava 1): get(url) opens a real
// websocket with OkHttp, delivers its events on the main thread, reopens it a second after a drop
// (announced as a reconnect) and closes it when the subscriber unsubscribes.
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

public class RxWebSocket {

    private static final long RECONNECT_SECONDS = 1;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Observable<WebSocketInfo> get(final String url) {
        return Observable.create(new Action1<Emitter<WebSocketInfo>>() {
            @Override
            public void call(Emitter<WebSocketInfo> emitter) {
                new Connection(url, emitter).open();
            }
        }, Emitter.BackpressureMode.BUFFER).observeOn(AndroidSchedulers.mainThread());
    }

    private static final class Connection extends WebSocketListener implements Cancellable {
        private final Request request;
        private final Emitter<WebSocketInfo> emitter;
        private final Scheduler.Worker worker = Schedulers.io().createWorker();
        private volatile boolean cancelled;
        private volatile WebSocket socket;

        Connection(String url, Emitter<WebSocketInfo> emitter) {
            this.request = new Request.Builder().url(url).build();
            this.emitter = emitter;
            emitter.setCancellation(this);
        }

        void open() {
            if (!cancelled) {
                socket = CLIENT.newWebSocket(request, this);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            worker.unsubscribe();
            WebSocket s = socket;
            if (s != null) {
                s.close(1000, null);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            emitter.onNext(new WebSocketInfo(webSocket, null, null, false));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            emitter.onNext(new WebSocketInfo(webSocket, text, null, false));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            emitter.onNext(new WebSocketInfo(webSocket, null, bytes, false));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            reconnect();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            reconnect();
        }

        private void reconnect() {
            if (cancelled) {
                return;
            }
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    if (!cancelled) {
                        emitter.onNext(new WebSocketInfo(null, null, null, true));
                        open();
                    }
                }
            }, RECONNECT_SECONDS, TimeUnit.SECONDS);
        }
    }
}
