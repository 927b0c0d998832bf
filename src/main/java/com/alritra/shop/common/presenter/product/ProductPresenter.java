/*
 * Loads and changes data for a product detail page and hands each result to a View. Every request
 * method gets an RxJava Observable from JavaAPIManager or PhpAPIManager, runs it on the io
 * scheduler and delivers it on the Android main thread. The one item or error goes to the View's
 * matching callback, with errors turned into text by unifiedError. Each Subscription joins one
 * CompositeSubscription, which unSubscribe cancels after dropping the view and context. Most calls
 * also send a city code read once in the constructor.
 */
package com.alritra.shop.common.presenter.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.BonusGoodsListBean;
import com.alritra.shop.common.api.bean.PriceTrendListBean;
import com.alritra.shop.common.api.bean.ProductLikeBean;
import com.alritra.shop.common.api.bean.ProductShareImgBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 页面数据通信类
 */

public class ProductPresenter implements ProductPresenterProtocol.Presenter{

    public static final String TAG = "ProductPresenter";
    /**
     * Set in the constructor and set to null in unSubscribe; each subscriber callback calls the
     * view through this field on the main thread.
     */
    private ProductPresenterProtocol.View mView;
    /**
     * Created once per presenter; each request adds its subscription here so unSubscribe can
     * cancel every request still running in one call.
     */
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Holds only the most recent request's subscription and is replaced on each call; the
     * composite keeps all of them.
     */
    private Subscription mSubscription;
    /**
     * Taken from the view and used by getBonusbtain for the app version name and city.
     */
    private Context mContext;
    /**
     * Read only in the constructor, so a city code stored later is not seen by this instance.
     */
    String always_send_city;
    public ProductPresenter(ProductPresenterProtocol.View view) {
        mView = view;
        this.mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
        // Looks up "city_code" in SPUtils, falling back to the same key in PreferencesUtils and
        // then to a fixed default code.
        always_send_city = SPUtils.getInstance().getString("city_code",PreferencesUtils.getString(JiangNanShopApplication.getInstance(),"city_code","104104101"));
        if(!TextUtils.isEmpty(always_send_city)){
            always_send_city = always_send_city;
        }else{
            // An empty stored value is replaced by the same default the lookups use.
            always_send_city = "104104101";
        }
    }

    /**
     * Maps a request failure to the text shown by the view's error callbacks.
     */
    public static String unifiedError(Throwable throwable) {
        String errorStr;
        // For an unknown host, the message depends on NetworkUtil: one text when no network is
        // available, another when the network is up.
        if (throwable instanceof UnknownHostException){    //Throwable 加入进行统一错误处理
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                errorStr =  "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u6c42\u5931\u8d25\uff01";
            } else {
                errorStr =  "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee,\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }
        }else  if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException
        || throwable instanceof SocketException){
            errorStr = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01";
        }else if(throwable instanceof NumberFormatException || throwable instanceof IllegalArgumentException
        || throwable instanceof JsonSyntaxException){
            errorStr = throwable.getMessage();
        }else{
            errorStr = throwable.getMessage();
        }
        return errorStr;
    }

    /**
     * Empty; nothing loads until one of the request methods is called.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    /**
     * Sends only the goods id to the Java API, without the city code.
     */
    @Override
    public void getBonusGoodsList(String goods_id) {
        mSubscription = JavaAPIManager.getBonusGoodsList(goods_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BonusGoodsListBean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setBonusGoodsListError(unifiedError(e));
                    }

                    @Override
                    public void onNext(BonusGoodsListBean bonusGoodsListBean) {
                        mView.setBonusGoodsList(bonusGoodsListBean);
                    }
                });
        // Adding to the composite lets unSubscribe cancel this request with the others.
        mCompositeSubscription.add(mSubscription);
    }

    /**
     * Builds a JSON body instead of passing parameters, mixing the ids with fixed device fields
     * and the app version.
     */
    @Override
    public void getBonusbtain(String goods_id, String bonus_type_id) {
        JSONObject obj = new JSONObject();
        try {
            // Integer.valueOf turns "12" into the JSON number 12. A non-numeric id throws
            // NumberFormatException, which the JSONException catch does not catch, so it reaches
            // the caller and no request is sent.
            obj.put("goods_id", Integer.valueOf(goods_id));
            obj.put("bonus_type_id",Integer.valueOf(bonus_type_id));
            obj.put("g_uuid", "android");
            obj.put("g_devicetype", "android");
            obj.put("g_version", DevicesUtil.getVerName(mContext));
            // The city here comes from DevicesUtil, not from the always_send_city field.
            obj.put("always_send_city",DevicesUtil.getAlwaysSendCity(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as UTF-8 JSON text.
        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"),obj.toString());
        Log.d("nimei",obj.toString());
        mSubscription = JavaAPIManager.getBonusbtain(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setBonusbtainError(unifiedError(e));
                    }

                    @Override
                    public void onNext(String s) {
                        // The raw response string is passed on without parsing.
                        mView.setBonusbtain(s);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getProductData(String goods_id) {
        // Uses the PHP API with the cached city code; the response reaches the view as a raw
        // string.
        mSubscription = PhpAPIManager.getProductData(goods_id,always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProductDataError(unifiedError(e));
                    }

                    @Override
                    public void onNext(String productBean) {
                        mView.setProductData(productBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void putProductLike(String goods_id) {
        // Like and unlike use separate API calls and separate view callbacks, so a screen must
        // handle each pair.
        mSubscription = PhpAPIManager.putProductLike(goods_id,always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductLikeBean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProductLikeError(unifiedError(e));
                    }

                    @Override
                    public void onNext(ProductLikeBean productLikeBean) {
                        mView.setProductLike(productLikeBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void putProductUnLike(String goods_id) {
        mSubscription = PhpAPIManager.putProductUnLike(goods_id,always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductLikeBean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProductUnLikeError(unifiedError(e));
                    }

                    @Override
                    public void onNext(ProductLikeBean productLikeBean) {
                        mView.setProductUnLike(productLikeBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getProductShareImg(int goods_id, String url) {
        // The goods id is an int here, unlike the string ids of the other calls, and a url is sent
        // along with the city code.
        mSubscription = PhpAPIManager.getProductShareImg(goods_id,always_send_city,url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductShareImgBean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProductShareImgError(unifiedError(e));
                    }

                    @Override
                    public void onNext(ProductShareImgBean productShareImgBean) {
                        mView.setProductShareImg(productShareImgBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getPriceTrendList(String goods_id) {
        // Goes to the Java API with the cached city code.
        mSubscription = JavaAPIManager.getPriceTrendList(goods_id,always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PriceTrendListBean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PriceTrendListBean priceTrendListBean) {
                        mView.setPriceTrendList(priceTrendListBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
}
