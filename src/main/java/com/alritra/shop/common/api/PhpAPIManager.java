/*
 * Exposes shop backend calls as static methods that return RxJava 1 Observables: configuration,
 * consignee addresses, regions, product details, likes, share posters and the member profile. Each
 * method wraps the matching call on the nested Retrofit interface Apis in Observable.create, so no
 * request is made until something subscribes. Each subscription builds a fresh service through
 * RxServiceBuilder, or through RxServiceToStringBuilder for the two calls that take the body as a
 * plain String. The wrapper passes on the first value followed by completion, and reports any
 * error to Sentry before handing it to the caller.
 */
package com.alritra.shop.common.api;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.api.bean.ProductLikeBean;
import com.alritra.shop.common.api.bean.ProductShareImgBean;
import com.alritra.shop.common.api.bean.RegionsList;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.sentry.SentryUtils;

import java.math.BigInteger;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

public class PhpAPIManager {

    private static final String TAG = "JavaAPIManager";

    private static JavaAPIManager instance;

    /**
     * Private, so the class is used only through its static methods.
     */
    private PhpAPIManager() {
    }

    /**
     * 获取配置列表
     */
    public static Observable<String> getConfigureList() {
        // Observable.create defers the work: the code inside call runs once per subscription.
        // Subscribing twice sends two requests, and the network check in RxServiceBuilder.build
        // happens at subscribe time, not when this method is called.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The service is built anew for every subscription; the inner Observable comes
                // from Retrofit's RxJava adapter and runs the HTTP call when it is subscribed
                // here.
                new RxServiceBuilder().build(Apis.class).getConfigureList().subscribe(new Subscriber<String>() {
                    // The inner completion is ignored because completion is signalled from onNext
                    // instead; if the inner call completed without emitting a value, the outer
                    // subscriber would get neither a value nor a terminal event.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error goes to Sentry before it is forwarded, so each failed request
                        // is reported here whatever the caller then does with it.
                        SentryUtils.sendSentryExcepiton(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // The value is passed on and the outer stream is completed at once, so a
                        // single response body maps to one onNext followed by one onCompleted.
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 根据ID获取指定收货人信息
     */
    public static Observable<ConsigneeBean> getConsigneeOne(final String address_id) {
        // Same deferred wrapper as getConfigureList; address_id is sent as the consignee query
        // parameter of a GET request, and Retrofit leaves a null query value out of the URL.
        return Observable.create(new Observable.OnSubscribe<ConsigneeBean>() {
            @Override
            public void call(final Subscriber<? super ConsigneeBean> subscriber) {
                new RxServiceBuilder().build(Apis.class).getConsigneeOne(address_id).subscribe(new Subscriber<ConsigneeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SentryUtils.sendSentryExcepiton(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(ConsigneeBean consigneeBean) {
                        subscriber.onNext(consigneeBean);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }


    /**
     * Loads the consignee list; is_wechat is posted as a form field written as its decimal text,
     * so any int value is sent as given.
     */
    public static Observable<ConsigneeListBean> getConsigneeList(final int is_wechat) {
        return Observable.create(new Observable.OnSubscribe<ConsigneeListBean>() {
            @Override
            public void call(final Subscriber<? super ConsigneeListBean> subscriber) {
                // This call, like most here, goes through RxServiceBuilder, so Gson parses the
                // JSON body into ConsigneeListBean; a body that cannot be converted reaches the
                // onError below.
                new RxServiceBuilder().build(Apis.class).getConsigneeList(is_wechat).subscribe(new Subscriber<ConsigneeListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SentryUtils.sendSentryExcepiton(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(ConsigneeListBean consigneeListBean) {
                        subscriber.onNext(consigneeListBean);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 编辑收货人
     */
    public static Observable<ConsigneeListBean> updateConsignee(final int consignee, @Field("name") final String name,
                                                                @Field("mobile") final String mobile,
                                                                @Field("region") final BigInteger region, @Field("address") final String address) {
        // Retrofit reads @Field annotations only on Apis methods, so the ones on this static
        // method's parameters have no effect on the request.
        return Observable.create(new Observable.OnSubscribe<ConsigneeListBean>() {
            @Override
            public void call(final Subscriber<? super ConsigneeListBean> subscriber) {
                // Apis.updateConsignee takes eleven form fields, and this wrapper fills the ones
                // the caller does not supply: tel and zip_code as empty strings, is_default as 0,
                // g_version from the app's version name, and the literal android for both g_uuid
                // and g_devicetype. For example, updateConsignee(5, name, mobile, region, address)
                // posts consignee=5, tel=, zip_code= and is_default=0 alongside the given values.
                // region is written as the BigInteger's decimal string.
                new RxServiceBuilder().build(Apis.class).updateConsignee(consignee, name,
                        mobile, "", "", region,
                        address, 0, DevicesUtil.getVerName(JiangNanShopApplication.getInstance()), "android", "android")
                        .subscribe(new Subscriber<ConsigneeListBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ConsigneeListBean consigneeListBean) {
                                subscriber.onNext(consigneeListBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 删除收货人
     */
    public static Observable<PhpBaseBean> deleteConsignee(final int consignee) {
        // The caller passes only the consignee id; the same version name and android values that
        // updateConsignee adds are appended here as g_version, g_uuid and g_devicetype.
        return Observable.create(new Observable.OnSubscribe<PhpBaseBean>() {
            @Override
            public void call(final Subscriber<? super PhpBaseBean> subscriber) {
                new RxServiceBuilder().build(Apis.class)
                        .deleteConsignee(consignee, DevicesUtil.getVerName(JiangNanShopApplication.getInstance()), "android", "android")
                        .subscribe(new Subscriber<PhpBaseBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(PhpBaseBean phpBaseBean) {
                                subscriber.onNext(phpBaseBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 区域列表加载
     */
    public static Observable<RegionsList> getRegionList(final String region_id, final int all) {
        // region_id and all travel as query parameters of a GET request, with all written as
        // decimal text, for example all=1.
        return Observable.create(new Observable.OnSubscribe<RegionsList>() {
            @Override
            public void call(final Subscriber<? super RegionsList> subscriber) {
                new RxServiceBuilder().build(Apis.class).getRegionList(region_id, all).subscribe(new Subscriber<RegionsList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SentryUtils.sendSentryExcepiton(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(RegionsList regionsList) {
                        subscriber.onNext(regionsList);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 新增收货人
     */
    public static Observable<AddChooseBean> addConsignee(final String name, final String mobile,
                                                         final BigInteger region, final String address, final int is_default, final int is_wechat) {
        // Unlike updateConsignee, every form field here comes from the caller, and no g_version,
        // g_uuid or g_devicetype fields are added; region is posted as the BigInteger's decimal
        // string.
        return Observable.create(new Observable.OnSubscribe<AddChooseBean>() {
            @Override
            public void call(final Subscriber<? super AddChooseBean> subscriber) {
                new RxServiceBuilder().build(Apis.class).addConsignee(name, mobile, region, address, is_default, is_wechat)
                        .subscribe(new Subscriber<AddChooseBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(AddChooseBean addChooseBean) {
                                subscriber.onNext(addChooseBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 获取商品详情
     */
    public static Observable<String> getProductData(final String goods_id, final String always_send_city) {
        // One of the two calls built with RxServiceToStringBuilder, whose scalars converter
        // returns the response body as a raw String instead of a parsed bean, leaving parsing to
        // the subscriber.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // goods_id is posted under the form field name product.
                new RxServiceToStringBuilder().build(Apis.class).getProductData(goods_id, always_send_city)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(String productBean) {
                                subscriber.onNext(productBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 商品点赞
     */
    public static Observable<ProductLikeBean> putProductLike(final String goods_id, final String always_send_city) {
        // The like and unlike calls post the same two fields, goods_id as product plus
        // always_send_city, and both map the reply to ProductLikeBean; they differ only in the
        // endpoint.
        return Observable.create(new Observable.OnSubscribe<ProductLikeBean>() {
            @Override
            public void call(final Subscriber<? super ProductLikeBean> subscriber) {
                new RxServiceBuilder().build(Apis.class).putProductLike(goods_id, always_send_city)
                        .subscribe(new Subscriber<ProductLikeBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ProductLikeBean productLikeBean) {
                                subscriber.onNext(productLikeBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 商品取消点赞
     */
    public static Observable<ProductLikeBean> putProductUnLike(final String goods_id, final String always_send_city) {
        // Mirror of putProductLike posting to the unlike endpoint; subscribing to both sends two
        // independent requests, and this code enforces no order between them.
        return Observable.create(new Observable.OnSubscribe<ProductLikeBean>() {
            @Override
            public void call(final Subscriber<? super ProductLikeBean> subscriber) {
                new RxServiceBuilder().build(Apis.class).putProductUnLike(goods_id, always_send_city)
                        .subscribe(new Subscriber<ProductLikeBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ProductLikeBean productLikeBean) {
                                subscriber.onNext(productLikeBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 获取商品分享海报
     */
    public static Observable<ProductShareImgBean> getProductShareImg(final int product, final String always_send_city, final String share_url) {
        // product is an int here, while the product detail and like calls take it as a String; all
        // three post it under the same form field name.
        return Observable.create(new Observable.OnSubscribe<ProductShareImgBean>() {
            @Override
            public void call(final Subscriber<? super ProductShareImgBean> subscriber) {
                new RxServiceBuilder().build(Apis.class).getProductShareImg(product, always_send_city, share_url)
                        .subscribe(new Subscriber<ProductShareImgBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ProductShareImgBean productShareImgBean) {
                                subscriber.onNext(productShareImgBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 获取会员详细信息
     */
    public static Observable<String> getUserProfile(final String always_send_city, final String g_version, final String g_uuid, final String g_devicetype) {
        // The second raw-String call; unlike updateConsignee and deleteConsignee, the caller
        // supplies g_version, g_uuid and g_devicetype, and they are posted unchanged.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                new RxServiceToStringBuilder().build(Apis.class).getUserProfile(always_send_city, g_version, g_uuid, g_devicetype)
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(String userProfileBean) {
                                subscriber.onNext(userProfileBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    public interface Apis {
        /**
         * 获取配置列表
         */
        @POST("https://api.shop.example/v2/ecapi.configure.list")
        Observable<String> getConfigureList();

        /**
         * 根据ID获取指定收货人信息
         */
        @GET("https://api.shop.example/v2/ecapi.consignee.get?")
        Observable<ConsigneeBean> getConsigneeOne(@Query("consignee") String consignee);

        /**
         * 获取收货人列表
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.consignee.list")
        Observable<ConsigneeListBean> getConsigneeList(@Field("is_wechat") final int is_wechat);

        /**
         * 编辑收货人
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.consignee.update")
        Observable<ConsigneeListBean> updateConsignee(@Field("consignee") int consignee,
                                                      @Field("name") String name,
                                                      @Field("mobile") String mobile,
                                                      @Field("tel") String tel,
                                                      @Field("zip_code") String zip_code,
                                                      @Field("region") BigInteger region,
                                                      @Field("address") String address,
                                                      @Field("is_default") int is_default,
                                                      @Field("g_version") String g_version,
                                                      @Field("g_uuid") String g_uuid,
                                                      @Field("g_devicetype") String g_devicetype);

        /**
         * 删除收货人
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.consignee.delete")
        Observable<PhpBaseBean> deleteConsignee(@Field("consignee") int consignee,
                                                @Field("g_version") String g_version,
                                                @Field("g_uuid") String g_uuid,
                                                @Field("g_devicetype") String g_devicetype);

        /**
         * 区域列表加载
         */
        @GET("https://api.shop.example/v2/ecapi.region.list?")
        Observable<RegionsList> getRegionList(@Query("region_id") String region_id, @Query("all") int all);

        /**
         * 新增收货人
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.consignee.add")
        Observable<AddChooseBean> addConsignee(@Field("name") String name,
                                               @Field("mobile") String mobile,
                                               @Field("region") BigInteger region,
                                               @Field("address") String address,
                                               @Field("is_default") int is_default,
                                               @Field("is_wechat") int is_wechat);

        /**
         * 获取商品详情
         */
        @FormUrlEncoded
        @POST("https://mi.shop.example/v2/goods/getDetail")
        Observable<String> getProductData(@Field("product") String product, @Field("always_send_city") String always_send_city);

        /**
         * 商品点赞
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.product.like")
        Observable<ProductLikeBean> putProductLike(@Field("product") String product, @Field("always_send_city") String always_send_city);

        /**
         * 商品取消点赞
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.product.unlike")
        Observable<ProductLikeBean> putProductUnLike(@Field("product") String product, @Field("always_send_city") String always_send_city);

        /**
         * 获取商品分享海报
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/user.relation.getImg")
        Observable<ProductShareImgBean> getProductShareImg(@Field("product") int product, @Field("always_send_city") String always_send_city,
                                                           @Field("share_url") String share_url);

        /**
         * 获取会员详细信息
         */
        @FormUrlEncoded
        @POST("https://api.shop.example/v2/ecapi.user.profile.get")
        Observable<String> getUserProfile(@Field("always_send_city") String always_send_city,
                                          @Field("g_version") String g_version,
                                          @Field("g_uuid") String g_uuid,
                                          @Field("g_devicetype") String g_devicetype);
    }
}
