/*
 * Deletes or updates an existing consignee address through the PHP API and reports the outcome to
 * the edit view. Both calls run on the io scheduler, deliver on the Android main thread, and
 * register their subscription in one CompositeSubscription. unSubscribe drops the view and context
 * and cancels all pending requests, so the presenter is single-use. Errors reach the view as hints
 * produced by unifiedError.
 */
package com.alritra.shop.common.presenter.consignee;

import android.content.Context;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.NetworkUtil;
import com.google.gson.JsonSyntaxException;

import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EdtChoosePresenter implements EdtChoosePresenterProtocol.Presenter {

    public static final String TAG = "AddChoosePresenter";

    private EdtChoosePresenterProtocol.View mView;
    private Context mContext;
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Replaced by each new request; the composite keeps every earlier one cancellable.
     */
    private Subscription mSubscription;

    public EdtChoosePresenter(EdtChoosePresenterProtocol.View view) {
        mView = view;
        mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
    }


    /**
     * UnknownHostException gives a no-network or server-trouble hint depending on current
     * connectivity; connection, timeout and socket errors give a timeout hint; everything else
     * returns the exception message, which may be null.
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
        // Any request started after this point would call back into a null view, so callers stop
        // using the presenter here.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    @Override
    public void deleteConsignee(int consignee) {
        // The view only gets the server's base response, not the id that was deleted.
        mSubscription = PhpAPIManager.deleteConsignee(consignee)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PhpBaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.setDeleteConsigneeError(unifiedError(e));
                    }

                    @Override
                    public void onNext(PhpBaseBean phpBaseBean) {

                        mView.setDeleteConsignee(phpBaseBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void updateConsignee(int consignee, String name, String mobile, BigInteger region, String address) {
        // Unlike adding a consignee, an update sends no default or wechat flags, and the reply is
        // parsed as a ConsigneeListBean.
        mSubscription = PhpAPIManager.updateConsignee(consignee, name, mobile, region, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConsigneeListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.setUpdateConsigneeError(unifiedError(e));
                    }

                    @Override
                    public void onNext(ConsigneeListBean consigneeListBean) {

                        mView.setUpdateConsignee(consigneeListBean);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
}
