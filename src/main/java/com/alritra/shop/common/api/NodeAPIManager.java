/*
 * Declares the Retrofit endpoints for documents, ads and app upgrade info, and wraps three of them
 * as RxJava 1 Observables. Each wrapper builds a new RxServiceBuilder on every subscription and
 * runs the call. Failures are sent to Sentry and then forwarded. The first result is emitted and
 * the stream completes at once. isInDate is a standalone check of the current time against a pair
 * of millisecond timestamps.
 */
package com.alritra.shop.common.api;

import com.alritra.shop.common.api.bean.NodeAdBean;
import com.alritra.shop.common.api.bean.NodeUpdateAppInfoBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.sentry.SentryUtils;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;

/**
 * 首页api管理类
 */

public class NodeAPIManager {
    private static final String TAG = "NodeAPIManager";
    private static NodeAPIManager instance;

    private NodeAPIManager() {
    }


    /**
     * getDoc uses an absolute URL, which Retrofit sends as is, ignoring the base URL. get.ad and
     * upgrade are relative paths resolved against whatever base the builder sets. The POST calls
     * send device, version and city as form fields, since the shared request interceptor adds
     * those as query parameters only to GET requests.
     */
    public interface Apis {
        /**
         * 获取协议文档
         */
        @FormUrlEncoded
        @POST("https://operation-api.shop.example/api/v3/app/get.doc")//完整url地址
        Observable<UserTermsBean> getDoc(
                @Field("type_id") String type_id);

        /**
         * 获取广告图
         */
        @FormUrlEncoded
        @POST("get.ad")
        Observable<NodeAdBean> getAd(@Field("sid") String sid,
                                     @Field("usertype") String usertype,
                                     @Field("g_devicetype") String g_devicetype,
                                     @Field("g_version") String g_version,
                                     @Field("g_uuid") String g_uuid,
                                     @Field("always_send_city") String always_send_city);

        /**
         * 获取升级信息
         */
        @FormUrlEncoded
        @POST("upgrade")
        Observable<NodeUpdateAppInfoBean> getUpdate(
                @Field("g_devicetype") String g_devicetype,
                @Field("g_version") String g_version,
                @Field("g_uuid") String g_uuid,
                @Field("always_send_city") String always_send_city
        );


        /**
         * 下载apk
         */
        @GET
        Observable<ResponseBody> downLoadFile(@Url String downloadUrl);

    }


    /**
     * Uses the builder's default converter, while getAd and getUpdate first install their bean's
     * own Gson adapter.
     */
    public static Observable<UserTermsBean> getDoc(String type_id) {
        return Observable.create(subscriber -> new RxServiceBuilder()
                .build(Apis.class)
                .getDoc(type_id)
                .subscribe(new Subscriber<UserTermsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Each failure is reported to Sentry before it reaches the caller, so callers
                // should not report it again.
                SentryUtils.sendSentryExcepiton(e);
                subscriber.onError(e);
            }

            @Override
            public void onNext(UserTermsBean userTermsBean) {
                subscriber.onNext(userTermsBean);
                // Completion is sent right after the first item, so the caller sees exactly one
                // value. The inner onCompleted is empty, so any later inner signal adds nothing.
                subscriber.onCompleted();
            }
        }));
    }

    public static Observable<NodeAdBean> getAd(String sid,String
            usertype,
                                         String g_devicetype,
                                         String g_version,
                                         String g_uuid,
                                         String always_send_city) {
        return Observable.create(new Observable.OnSubscribe<NodeAdBean>() {
            @Override
            public void call(final Subscriber<? super NodeAdBean> subscriber) {
                // A fresh builder and service proxy are made per subscription. Subscribing twice
                // issues two separate network calls.
                new RxServiceBuilder()
                        .setAdapterGson(NodeAdBean.getAdapterGson())
                        .build(Apis.class)
                        .getAd(sid, usertype, g_devicetype, g_version, g_uuid, always_send_city)
                        .subscribe(new Subscriber<NodeAdBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(NodeAdBean nodeAdBeanBaseModel) {
                                // As in getDoc, the single ad result is forwarded and the outer
                                // stream completed at once.
                                subscriber.onNext(nodeAdBeanBaseModel);
                                subscriber.onCompleted();
                            }

                        });
            }
        });
    }

    public static Observable<NodeUpdateAppInfoBean> getUpdate(String g_devicetype,
                                                              String g_version,
                                                              String g_uuid,
                                                              String always_send_city) {
        return Observable.create(new Observable.OnSubscribe<NodeUpdateAppInfoBean>() {
            @Override
            public void call(final Subscriber<? super NodeUpdateAppInfoBean> subscriber) {
                // The bean's own Gson adapter is set before build so that it is in place when the
                // service is created.
                new RxServiceBuilder()
                        .setAdapterGson(NodeUpdateAppInfoBean.getAdapterGson())
                        .build(Apis.class)
                        .getUpdate(g_devicetype, g_version, g_uuid, always_send_city)
                        .subscribe(new Subscriber<NodeUpdateAppInfoBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(NodeUpdateAppInfoBean nodeUpdateAppInfoBean) {
                                // The single upgrade result is forwarded and completion follows at
                                // once, so subscribers get one value.
                                subscriber.onNext(nodeUpdateAppInfoBean);
                                subscriber.onCompleted();
                            }

                        });
            }
        });
    }

    /**
     * Both arguments must be decimal epoch milliseconds. Null or non-numeric text throws
     * NumberFormatException.
     */
    public static boolean isInDate(String strDateBegin, String strDateEnd) {
        long tempDate = System.currentTimeMillis();
        long tempDateBegin = Long.parseLong(strDateBegin);
        long tempDateEnd = Long.parseLong(strDateEnd);
        // Both ends are inclusive. With begin 1000 and end 2000, a current time of 1000, 1500 or
        // 2000 gives true, while 2001 gives false. If begin is greater than end, the result is
        // always false.
        boolean flag = tempDate >= tempDateBegin && tempDate <= tempDateEnd;
        return flag;
    }

}
