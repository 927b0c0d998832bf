/*
 * Adds a new consignee address and asks a server to parse a free-text address, handing each result
 * or error back to the view. Both requests are RxJava chains that do network work on the io
 * scheduler and deliver callbacks on the Android main thread. Every subscription goes into one
 * shared CompositeSubscription, so unSubscribe can cancel whatever is still pending. Failures of
 * the add call are turned into display hints by unifiedError, while parse failures pass the
 * exception message through as is.
 */
package com.alritra.shop.common.presenter.consignee;

import android.content.Context;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.google.gson.JsonSyntaxException;

import java.math.BigInteger;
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

public class AddChoosePresenter implements AddChoosePresenterProtocol.Presenter {

    public static final String TAG = "AddChoosePresenter";

    private AddChoosePresenterProtocol.View mView;
    private Context mContext;
    /**
     * Holds the subscription of every request started by this presenter, so one unSubscribe call
     * cancels them all.
     */
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Overwritten by each request, so it only ever refers to the latest one; the composite keeps
     * the earlier ones alive and cancellable.
     */
    private Subscription mSubscription;

    public AddChoosePresenter(AddChoosePresenterProtocol.View view) {
        mView = view;
        mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
    }


    /**
     * Turns a request failure into the text shown to the user. An UnknownHostException is split by
     * a live connectivity check: with no network it reports an unstable network, otherwise a
     * temporary server problem. Connect, timeout and socket errors all report a connection
     * timeout. Anything else returns the exception's own message, which can be null.
     */
    public static String unifiedError(Throwable e) {

        String hint = "";
        if (e instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                hint = "网络不稳定，请求失败！";
            } else {
                hint = "服务器开小差,请稍后重试！";
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException) {
            hint = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof JsonSyntaxException) {
            hint = e.getMessage();
        } else {
            hint = e.getMessage();
        }

        return hint;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // The view and context are dropped before the pending requests are cancelled, so this
        // presenter must not be used again after this call.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    @Override
    public void addConsignee(String name,
                             String mobile,
                             BigInteger region,
                             String address,
                             int is_default,
                             int is_wechat) {
        // The flags are sent as ints exactly as given; this method does no validation of name,
        // mobile or region.
        mSubscription = PhpAPIManager.addConsignee(name, mobile, region, address, is_default, is_wechat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AddChooseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The raw throwable is mapped through unifiedError, so the view receives a
                        // display string rather than the exception.
                        mView.setConsigneeError(unifiedError(e));
                    }

                    @Override
                    public void onNext(AddChooseBean addChooseBean) {

                        mView.setConsignee(addChooseBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getIdentifyAddress(String idenyify_str) {

        // Builds the JSON body by hand: both g_uuid and g_devicetype are the fixed string
        // "android", and the app version and city come from the current context.
        JSONObject root = new JSONObject();
        try {
            root.put("g_uuid", "android");
            root.put("g_devicetype", "android");
            root.put("g_version", DevicesUtil.getVerName(mContext));
            root.put("identify_str", idenyify_str);
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(mContext));
        } catch (JSONException e) {
            // If a put fails, the error is only printed and the request still goes out with the
            // fields added before it.
            e.printStackTrace();
        }

        // The body is sent as UTF-8 JSON, so the free-text address keeps any non-ASCII characters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString());
        mSubscription = JavaAPIManager.getIdentifyAddress(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IdentifyAddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Unlike addConsignee, this passes the throwable's message straight
                        // through without unifiedError, so the hint may be null or technical.
                        mView.setIdentifyAddressError(e.getMessage());
                    }

                    @Override
                    public void onNext(IdentifyAddressBean identifyAddressBean) {

                        mView.setIdentifyAddress(identifyAddressBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
}
