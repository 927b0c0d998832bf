/*
 * Base RxJava 1 subscriber that turns a failed API call into a single text message for the UI.
 * onNext passes values straight to _onNext. onError sorts the throwable into HTTP, connection,
 * timeout or parse errors, each with a fixed message, and any other throwable is passed on as its
 * toString(). Subclasses must supply _onNext, _onError and onCompleted, which Subscriber leaves
 * abstract.
 */
package com.alritra.shop.common.api;

import android.content.Context;
import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class JNSubscriber<T> extends Subscriber<T> {
        public static final String TAG = "JNSubscriber";
        /**
         * These codes are only used between onError and onException to pick a message and are
         * never passed to subclasses.
         */
        public static final int PARSE_ERROR = 1001;
        public static final int BAD_NETWORK = 1002;
        public static final int CONNECT_ERROR = 1003;
        public static final int CONNECT_TIMEOUT = 1004;
        private Context mContext;

        protected abstract void _onNext(T t);
        protected abstract void _onError(String message);

        public JNSubscriber(Context context){
            mContext = context;
        }
        /**
         * With this constructor mContext stays null.
         */
        public JNSubscriber(){}

        @Override
        public void onNext(T t) {
            _onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            // The checks run in order and stop at the first match. A timeout subclass of
            // InterruptedIOException gets the timeout message, and a null throwable falls through
            // to the generic unknown-error text.
            if (e instanceof HttpException) {
                onException(BAD_NETWORK);
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                onException(CONNECT_ERROR);
            } else if (e instanceof InterruptedIOException) {
                onException(CONNECT_TIMEOUT);
            } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                onException(PARSE_ERROR);
            }else if (e != null) {
                _onError(e.toString());
            }else{
                _onError("未知错误");
            }
        }

        /**
         * Maps each of the four codes to its fixed message. Any other code hits default and
         * produces no _onError call at all.
         */
        private void onException(int unknownError) {
            switch (unknownError) {
                case CONNECT_ERROR:
                    _onError("连接错误");
                    break;

                case CONNECT_TIMEOUT:
                    _onError("连接超时");
                    break;

                case BAD_NETWORK:
                    _onError("网络问题");
                    break;

                case PARSE_ERROR:
                    _onError("解析数据失败");
                    break;

                default:
                    break;
            }
        }
    }
