/*
 * Wraps each shop backend call in a static method that returns a cold rx Observable. On
 * subscription, the method gets an Apis implementation from RxServiceToStringBuilder (for
 * endpoints declared as Observable<String>) or RxServiceBuilder (for endpoints declared with a
 * bean type), subscribes to the matching call and relays its outcome. A successful response is
 * passed on as one item followed right away by completion. A failure is first reported through
 * SentryUtils.sendSentryExcepiton and then forwarded as onError. The class keeps no per-call
 * state, and each subscription builds a new service instance, so calls need no set-up or ordering
 * among themselves.
 */
package com.alritra.shop.common.api;

import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.BonusGoodsListBean;
import com.alritra.shop.common.api.bean.CheckoutStockBean;
import com.alritra.shop.common.api.bean.EncryptKeyBean;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.api.bean.LoginSmsBean;
import com.alritra.shop.common.api.bean.OrederOnBehalfBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.api.bean.PriceTrendListBean;
import com.alritra.shop.common.api.bean.RefreshTokenBean;
import com.alritra.shop.common.api.bean.RegionsList;
import com.alritra.shop.common.api.bean.SupplierAddressBean;
import com.alritra.shop.common.api.bean.UserShopResultBean;
import com.alritra.shop.sentry.SentryUtils;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

/**
 * Static facade over the nested Apis interface. Callers use only its static methods, and every
 * request is built at subscription time, not when the method is called.
 */
public class JavaAPIManager {
    private static final String TAG = "JavaAPIManager";
    /**
     * Private, so the class cannot be instantiated from outside and is reached only through its
     * static methods.
     */
    private JavaAPIManager() {
    }

    private static JavaAPIManager instance;

    /**
     * 红包列表页领取红包
     *
     */
    public static Observable<String> getBonusbtain(final RequestBody requestBody) {

        // Observable.create defers all work until a caller subscribes, and each new subscription
        // runs the builder and the endpoint call again. Calling this method without subscribing
        // sends nothing.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // RxServiceToStringBuilder is paired with every Apis method declared as
                // Observable<String>, and RxServiceBuilder with every bean-typed one. Keeping that
                // pairing when adding an endpoint matches how all the existing wrappers are built.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getBonusbtain(requestBody)
                        .subscribe(new Subscriber<String>() {
                            // Completion is relayed from onNext instead. If the inner call
                            // completes without emitting an item, the caller's subscriber receives
                            // neither an item nor a terminal event.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The throwable is reported before it is forwarded. As a result,
                                // every error a caller of these wrappers sees has already gone
                                // through SentryUtils, including errors the caller handles itself.
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(String s) {
                                // The response is handed over unchanged as a String, so any
                                // parsing is left to the caller.
                                subscriber.onNext(s);
                                // Completing right after the item gives a successful call exactly
                                // one onNext followed by onCompleted. The caller does not depend
                                // on when the inner call signals its own completion.
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 红包商品列表
     */
    public static Observable<BonusGoodsListBean> getBonusGoodsList(final String goods_id) {
        // Sends goods_id as the goods_id query parameter of a GET request and emits the response
        // already parsed into a BonusGoodsListBean.
        return Observable.create(new Observable.OnSubscribe<BonusGoodsListBean>() {
            @Override
            public void call(final Subscriber<? super BonusGoodsListBean> subscriber) {
                // RxServiceBuilder is used because getBonusGoodsList in Apis is declared with a
                // bean type rather than String.
                new RxServiceBuilder().build(Apis.class)
                        .getBonusGoodsList(goods_id)
                        .subscribe(new Subscriber<BonusGoodsListBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same order as the other wrappers: report the error, then forward
                                // it to the caller, who must handle onError because nothing here
                                // recovers or retries.
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(BonusGoodsListBean bonusGoodsListBean) {
                                // Emits the parsed bean as received; no field of it is checked
                                // here.
                                subscriber.onNext(bonusGoodsListBean);
                                subscriber.onCompleted();
                            }
                        });

            }
        });

    }

    /**
     * 积分兑换说明
     */
    public static Observable<String> getPointsInstruction(final RequestBody requestBody) {
        // POSTs the caller's RequestBody to the points-exchange instruction endpoint and emits the
        // raw response text.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The captured RequestBody instance is sent on every subscription to the returned
                // Observable, so one body object serves all repeated subscriptions.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getPointsInstruction(requestBody)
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
                            public void onNext(String s) {
                                subscriber.onNext(s);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    //    积分兑换结算
    public static Observable<String> getPointsChechout(final RequestBody requestBody) {
        // Follows the same String-returning path as getPointsInstruction, but for the
        // points-exchange checkout step. The caller parses the returned text.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Built through RxServiceToStringBuilder because the matching Apis method returns
                // Observable<String>.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getPointsChechout(requestBody)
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
                            public void onNext(String s) {
                                subscriber.onNext(s);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }


    /**
     * 查询可用红包列表
     *
     * @param requestBody body
     */
    public static Observable<String> getQueryUserBonus(final RequestBody requestBody) {
        // POSTs the body to query the usable red-packet list and emits the raw response text.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                new RxServiceToStringBuilder().build(Apis.class)
                        .getQueryUserBonus(requestBody)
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
                            public void onNext(String queryUserBonusBean) {
                                subscriber.onNext(queryUserBonusBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 结算页面地址信息
     *
     * @param requestBody body
     */
    public static Observable<IdentifyAddressBean> getIdentifyAddress(final RequestBody requestBody) {
        // POSTs the body for checkout-page address data and emits it parsed as
        // IdentifyAddressBean.
        return Observable.create(new Observable.OnSubscribe<IdentifyAddressBean>() {
            @Override
            public void call(final Subscriber<? super IdentifyAddressBean> subscriber) {
                // The bean-typed Apis method is built through RxServiceBuilder, as for every
                // wrapper that does not return String.
                new RxServiceBuilder().build(Apis.class)
                        .getIdentifyAddress(requestBody)
                        .subscribe(new Subscriber<IdentifyAddressBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(IdentifyAddressBean identifyAddressBean) {
                                subscriber.onNext(identifyAddressBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * checkout库存检查
     *
     * @param goods_id 商品id
     */
    public static Observable<CheckoutStockBean> getCheckoutStock(final String goods_id) {
        // GET with goods_id as the only parameter, returning a CheckoutStockBean. Because Retrofit
        // skips a null @Query value, a null goods_id sends the request with no goods_id parameter
        // at all.
        return Observable.create(new Observable.OnSubscribe<CheckoutStockBean>() {
            @Override
            public void call(final Subscriber<? super CheckoutStockBean> subscriber) {
                // A new builder and service instance are created on each subscription, so repeated
                // stock checks share nothing.
                new RxServiceBuilder().build(Apis.class)
                        .getCheckoutStock(goods_id)
                        .subscribe(new Subscriber<CheckoutStockBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(CheckoutStockBean checkoutStockBean) {
                                subscriber.onNext(checkoutStockBean);
                                subscriber.onCompleted();
                            }
                        });

            }
        });

    }

    /**
     * 友帮
     * <p>
     * 友帮下单
     *
     * @param requestBody body
     */
    public static Observable<OrederOnBehalfBean> getOrederOnBehalf(final RequestBody requestBody) {
        // POSTs the caller's order body for the on-behalf checkout and emits the parsed
        // OrederOnBehalfBean.
        return Observable.create(new Observable.OnSubscribe<OrederOnBehalfBean>() {
            @Override
            public void call(final Subscriber<? super OrederOnBehalfBean> subscriber) {
                // The RequestBody is passed through as-is; building its content is the caller's
                // job.
                new RxServiceBuilder().build(Apis.class)
                        .getOrederOnBehalf(requestBody)
                        .subscribe(new Subscriber<OrederOnBehalfBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(OrederOnBehalfBean orederOnBehalfBean) {
                                subscriber.onNext(orederOnBehalfBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 订单完成后分享信息
     *
     * @param requestBody body
     */
    public static Observable<OrederPreOnBehalfBean> getOrederPreOnBehalf(final RequestBody requestBody) {
        // POSTs the body for the post-order share information and emits it parsed as
        // OrederPreOnBehalfBean.
        return Observable.create(new Observable.OnSubscribe<OrederPreOnBehalfBean>() {
            @Override
            public void call(final Subscriber<? super OrederPreOnBehalfBean> subscriber) {
                // Uses the same typed-result path as getOrederOnBehalf, with a different endpoint
                // and result bean.
                new RxServiceBuilder().build(Apis.class)
                        .getOrederPreOnBehalf(requestBody)
                        .subscribe(new Subscriber<OrederPreOnBehalfBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(OrederPreOnBehalfBean orederPreOnBehalfBean) {
                                subscriber.onNext(orederPreOnBehalfBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }


    /**
     * 仓库地址列表
     */
    public static Observable<SupplierAddressBean> getSupplierAddress(final int supplier_id) {
        // Takes supplier_id as an int, which Retrofit writes into the supplier_id query parameter
        // as its decimal text; for example, 12 becomes supplier_id=12.
        return Observable.create(new Observable.OnSubscribe<SupplierAddressBean>() {
            @Override
            public void call(final Subscriber<? super SupplierAddressBean> subscriber) {
                // Emits a SupplierAddressBean for the given supplier from a GET request.
                new RxServiceBuilder().build(Apis.class)
                        .getSupplierAddress(supplier_id)
                        .subscribe(new Subscriber<SupplierAddressBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(SupplierAddressBean supplierAddressBean) {
                                subscriber.onNext(supplierAddressBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 地址列表
     *
     * @param region_id region_id
     * @param all       all
     */
    public static Observable<RegionsList> getRegionList(final String region_id, final int all) {
        // Sends region_id and all as query parameters of a GET request and emits a parsed
        // RegionsList. The meaning of each value of all is defined by the server, not here.
        return Observable.create(new Observable.OnSubscribe<RegionsList>() {
            @Override
            public void call(final Subscriber<? super RegionsList> subscriber) {
                // The matching Apis method is one of the two endpoints declared without the
                // Content-Type header, and its URL is on a different host from most endpoints.
                new RxServiceBuilder().build(Apis.class)
                        .getRegionList(region_id, all)
                        .subscribe(new Subscriber<RegionsList>() {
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
     * 发送验证码
     *
     * @param mobile mobile
     */
    public static Observable<GraphicCodeBean> getMobileCode(final String mobile) {
        // Sends mobile as the only query parameter and emits a GraphicCodeBean. It targets the
        // same endpoint as getRetrievePasswordSms, which also sends a type parameter.
        return Observable.create(new Observable.OnSubscribe<GraphicCodeBean>() {
            @Override
            public void call(final Subscriber<? super GraphicCodeBean> subscriber) {
                // Unlike getRetrievePasswordSms, the matching Apis method carries no Content-Type
                // header.
                new RxServiceBuilder().build(Apis.class)
                        .getMobileCode(mobile)
                        .subscribe(new Subscriber<GraphicCodeBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(GraphicCodeBean baseResult) {
                                subscriber.onNext(baseResult);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 短信登陆
     * <p>
     *
     * @param requestBody body
     */
    public static Observable<String> getLoginSms(final RequestBody requestBody) {
        // POSTs the SMS login body and emits the raw response text rather than a LoginSmsBean.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The String path is chosen here, while getLoginWechatBinding receives its result
                // as a parsed LoginSmsBean.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getLoginSms(requestBody)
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
                            public void onNext(String loginSmsBean) {
                                subscriber.onNext(loginSmsBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 获取加密公钥
     */
    public static Observable<EncryptKeyBean> getEncryptKey() {
        // The only wrapper without arguments: a GET whose response is parsed into EncryptKeyBean.
        return Observable.create(new Observable.OnSubscribe<EncryptKeyBean>() {
            @Override
            public void call(final Subscriber<? super EncryptKeyBean> subscriber) {
                // Nothing is cached, so each subscription fetches the key again.
                new RxServiceBuilder().build(Apis.class)
                        .getEncryptKey()
                        .subscribe(new Subscriber<EncryptKeyBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(EncryptKeyBean encryptKeyBean) {
                                subscriber.onNext(encryptKeyBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 密码登陆
     *
     * @param requestBody body
     */
    public static Observable<String> getLoginPwd(final RequestBody requestBody) {
        // POSTs the password login body and emits the raw response text, like getLoginSms.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // RxServiceToStringBuilder is used because Apis declares getLoginPwd as
                // Observable<String>.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getLoginPwd(requestBody)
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
                            public void onNext(String loginSmsBean) {
                                subscriber.onNext(loginSmsBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile mobile 手机号
     * @param type   type 验证码类型
     */
    public static Observable<GraphicCodeBean> getRetrievePasswordSms(final String mobile, final String type) {
        // Sends both mobile and type as query parameters and emits a GraphicCodeBean. A null type
        // is left out of the query by Retrofit, which makes the request look like getMobileCode
        // plus the Content-Type header.
        return Observable.create(new Observable.OnSubscribe<GraphicCodeBean>() {
            @Override
            public void call(final Subscriber<? super GraphicCodeBean> subscriber) {
                // Same endpoint path as getMobileCode; only the type parameter and the header
                // differ.
                new RxServiceBuilder().build(Apis.class)
                        .getRetrievePasswordSms(mobile, type)
                        .subscribe(new Subscriber<GraphicCodeBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(GraphicCodeBean baseResult) {
                                subscriber.onNext(baseResult);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 找回密码
     *
     * @param requestBody body
     */
    public static Observable<BaseResult> getRetrievePassword(final RequestBody requestBody) {
        // POSTs the password reset body and emits the generic BaseResult.
        return Observable.create(new Observable.OnSubscribe<BaseResult>() {
            @Override
            public void call(final Subscriber<? super BaseResult> subscriber) {
                // The result is not inspected here, so an unsuccessful reset reported inside
                // BaseResult still arrives through onNext rather than onError.
                new RxServiceBuilder().build(Apis.class)
                        .getRetrievePassword(requestBody)
                        .subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(BaseResult baseResult) {
                                subscriber.onNext(baseResult);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 更换地区
     * <p>
     *
     * @param requestBody body
     */
    public static Observable<UserShopResultBean> getShopUpdate(final RequestBody requestBody) {
        // POSTs the region change body and emits the parsed UserShopResultBean.
        return Observable.create(new Observable.OnSubscribe<UserShopResultBean>() {
            @Override
            public void call(final Subscriber<? super UserShopResultBean> subscriber) {
                // Each subscription sends the update again, so subscribing twice repeats the
                // change request.
                new RxServiceBuilder().build(Apis.class)
                        .getShopUpdate(requestBody)
                        .subscribe(new Subscriber<UserShopResultBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(UserShopResultBean userShopResultBean) {
                                subscriber.onNext(userShopResultBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 刷新token
     * <p>
     *
     * @param requestBody body
     */
    public static Observable<RefreshTokenBean> getRefreshToken(final RequestBody requestBody) {
        // POSTs the token refresh body and emits a RefreshTokenBean. Storing the new token is left
        // to the caller.
        return Observable.create(new Observable.OnSubscribe<RefreshTokenBean>() {
            @Override
            public void call(final Subscriber<? super RefreshTokenBean> subscriber) {
                // A failed refresh is reported to SentryUtils and passed to onError like any other
                // call. No retry or fallback happens here.
                new RxServiceBuilder().build(Apis.class)
                        .getRefreshToken(requestBody)
                        .subscribe(new Subscriber<RefreshTokenBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(RefreshTokenBean refreshTokenBean) {
                                subscriber.onNext(refreshTokenBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 检验图片验证码
     *
     * @param requestBody requestBody
     */
    public static Observable<BaseResult> valGraphicCode(final RequestBody requestBody) {
        // POSTs the graphic code check body and emits a BaseResult.
        return Observable.create(new Observable.OnSubscribe<BaseResult>() {
            @Override
            public void call(final Subscriber<? super BaseResult> subscriber) {
                // As with getRetrievePassword, a negative result carried inside BaseResult is
                // delivered as a normal item.
                new RxServiceBuilder().build(Apis.class)
                        .valGraphicCode(requestBody)
                        .subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(BaseResult basebean) {
                                subscriber.onNext(basebean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 登录注册
     *
     * @param requestBody body
     */
    public static Observable<String> getLoginWechatOpenId(final RequestBody requestBody) {
        // POSTs the WeChat openid login body and emits the raw response text.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Uses the String builder, as do every other login wrapper here except
                // getLoginWechatBinding.
                new RxServiceToStringBuilder().build(Apis.class)
                        .getLoginWechatOpenId(requestBody)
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
                            public void onNext(String loginSmsBean) {
                                subscriber.onNext(loginSmsBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 微信绑定手机号
     *
     * @param requestBody requestBody
     */
    public static Observable<LoginSmsBean> getLoginWechatBinding(final RequestBody requestBody) {
        // POSTs the WeChat phone binding body and emits the response parsed as LoginSmsBean.
        return Observable.create(new Observable.OnSubscribe<LoginSmsBean>() {
            @Override
            public void call(final Subscriber<? super LoginSmsBean> subscriber) {
                // Typed path through RxServiceBuilder, unlike the String-returning login wrappers.
                new RxServiceBuilder().build(Apis.class)
                        .getLoginWechatBinding(requestBody)
                        .subscribe(new Subscriber<LoginSmsBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(LoginSmsBean loginSmsBean) {
                                subscriber.onNext(loginSmsBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * 获取列表接口
     */
    public static Observable<PriceTrendListBean> getPriceTrendList(final String goods_id, final String always_send_city) {
        // Sends goods_id and always_send_city as query parameters of a GET request and emits a
        // parsed PriceTrendListBean.
        return Observable.create(new Observable.OnSubscribe<PriceTrendListBean>() {
            @Override
            public void call(final Subscriber<? super PriceTrendListBean> subscriber) {
                // Both arguments are passed straight through. A null argument is dropped from the
                // query by Retrofit instead of being sent as text.
                new RxServiceBuilder().build(Apis.class)
                        .getPriceTrendList(goods_id, always_send_city)
                        .subscribe(new Subscriber<PriceTrendListBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                SentryUtils.sendSentryExcepiton(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(PriceTrendListBean priceTrendListBean) {
                                subscriber.onNext(priceTrendListBean);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    public interface Apis {
        /*红包领取*/
        @POST("https://mi.shop.example/bonus/obtain")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getBonusbtain(@Body RequestBody requestBody);


        /*红包商品列表*/
        @GET("https://mi.shop.example/bonus/goods/list")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<BonusGoodsListBean> getBonusGoodsList(@Query("goods_id") String goods_id);

        //    积分兑换说明
        @POST("https://mi.shop.example/order/points/instruction")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getPointsInstruction(@Body RequestBody requestBody);

        //    积分兑换结算
        @POST("https://mi.shop.example/order/points/checkout")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getPointsChechout(@Body RequestBody requestBody);

        //    查询可用红包列表
        @POST("https://mi.shop.example/bonus/user/checkout/list")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getQueryUserBonus(@Body RequestBody requestBody);

        /*结算页地址信息*/
        @POST("https://mi.shop.example/user/amap/identify")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<IdentifyAddressBean> getIdentifyAddress(@Body RequestBody requestBody);

        /*checkout库存检查*/
        @GET("https://mi.shop.example/order/pre/checkout/goods/stock?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<CheckoutStockBean> getCheckoutStock(@Query("goods_id") String goods_id);

        /*友帮下单*/
        @POST("https://mi.shop.example/order/checkout/onbehalf")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<OrederOnBehalfBean> getOrederOnBehalf(@Body RequestBody requestBody);


        /*订单完成后分享信息*/
        @POST("https://mi.shop.example/order/pre/checkout/onbehalf/v2")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<OrederPreOnBehalfBean> getOrederPreOnBehalf(@Body RequestBody requestBody);


        /*仓库地址列表*/
        @GET("https://mi.shop.example/order/supplier/shop/address")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<SupplierAddressBean> getSupplierAddress(@Query("supplier_id") int supplier_id);

        /*地址列表*/
        @GET("https://api.shop.example/v2/ecapi.region.list?")
        Observable<RegionsList> getRegionList(@Query("region_id") String region_id, @Query("all") int all);

        /*发送短信验证码*/
        @GET("https://mi.shop.example/user/sms/send?")
        Observable<GraphicCodeBean> getMobileCode(@Query("mobile") String mobile);


        /*短信登陆*/
        @POST("https://mi.shop.example/user/login/sms?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getLoginSms(@Body RequestBody requestBody);


        /*公钥获取*/
        @GET("https://mi.shop.example/user/encrypt/key")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<EncryptKeyBean> getEncryptKey();

        /*密码登陆*/
        @POST("https://mi.shop.example/user/login/pwd?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getLoginPwd(@Body RequestBody requestBody);


        /*发送短信验证码*/
        @GET("https://mi.shop.example/user/sms/send?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<GraphicCodeBean> getRetrievePasswordSms(@Query("mobile") String mobile, @Query("type") String type);


        /*找回密码*/
        @POST("https://mi.shop.example/user/reset/pwd?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<BaseResult> getRetrievePassword(@Body RequestBody requestBody);

        /*更换地区*/
        @POST("https://mi.shop.example/user/shop/update")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<UserShopResultBean> getShopUpdate(@Body RequestBody requestBody);

        /*刷新token*/
        @POST("https://mi.shop.example/user/refresh/token")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<RefreshTokenBean> getRefreshToken(@Body RequestBody requestBody);

        /*校验图形验证码*/
        @POST("https://mi.shop.example/user/sms/validate/graphic/code")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<BaseResult> valGraphicCode(@Body RequestBody requestBody);

        //        微信登录
        @POST("https://mi.shop.example/user/login/wechat/openid")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> getLoginWechatOpenId(@Body RequestBody requestBody);

        //        微信绑定手机号
        @POST("https://mi.shop.example/user/login/wechat/binding")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<LoginSmsBean> getLoginWechatBinding(@Body RequestBody requestBody);

        /**
         * Declares two String query parameters that Retrofit adds to the URL in declaration order.
         * A null value for either is omitted.
         */
        @GET("https://mi.shop.example/v2/goods/priceTrend?")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<PriceTrendListBean> getPriceTrendList(@Query("goods_id") String goods_id,
                                                         @Query("always_send_city") String always_send_city);


        /**
         * Every query parameter is fixed inside the URL, which is split across two string literals
         * joined at compile time, so the method takes no arguments and returns the raw response as
         * a String.
         */
        @GET("http://mi.shoptest.example/supplier/query?page=0&size=5&always_send_city=104104101&" +
                "g_version=2.42.0&g_uuid=browse&g_devicetype=browse")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<String> requestTest();

    }
}
