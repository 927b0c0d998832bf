/*
 * Loads the user's consignee address list, deletes a consignee and checks goods stock, each as an
 * RxJava request whose result goes back to the view on the main thread. Each method passes some of
 * its arguments back to the view unchanged next to the server result, so the view can match a
 * reply to its request. All subscriptions share one CompositeSubscription that unSubscribe cancels
 * together with dropping the view and context. The constructor also resolves a city code from
 * stored preferences, falling back to a fixed default.
 */
package com.alritra.shop.common.presenter.consignee;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.CheckoutStockBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChooseListPresenter implements ChooseListPresenterProtocol.Presenter {

    public static final String TAG = "ChooseListPresenter";

    private ChooseListPresenterProtocol.View mView;
    private Context mContext;
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Only refers to the latest request; cancellation goes through the composite, which holds them
     * all.
     */
    private Subscription mSubscription;

    /**
     * City code resolved once at construction; later changes to the stored preference are not
     * picked up by this instance.
     */
    String always_send_city;

    public ChooseListPresenter(ChooseListPresenterProtocol.View view) {
        mView = view;
        mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();

        // Looks up "city_code" in SPUtils first, using the PreferencesUtils value for the same key
        // as the default, and "104104101" if neither store has one.
        always_send_city = SPUtils.getInstance()
                .getString("city_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "city_code", "104104101"));
        // A stored empty string also falls back to "104104101", so the field is never empty after
        // construction; a non-empty value is kept as is.
        if (!TextUtils.isEmpty(always_send_city)) {
            always_send_city = always_send_city;
        } else {
            always_send_city = "104104101";
        }
    }


    /**
     * Same mapping as in the other consignee presenters: UnknownHostException is split by a
     * connectivity check, connection and timeout errors share one hint, and anything else returns
     * the raw message.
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
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    @Override
    public void getConsigneeList(int is_wechat, int consignee) {

        mSubscription = PhpAPIManager.getConsigneeList(is_wechat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConsigneeListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.setConsigneeListError(unifiedError(e));
                    }

                    @Override
                    public void onNext(ConsigneeListBean regionsList) {

                        mView.setConsigneeList(regionsList, consignee);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void deleteConsignee(int position, int consignee) {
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

                        mView.setDeleteConsignee(position, phpBaseBean, consignee);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getCheckoutStock(String goods_id, int plus) {
        mSubscription = JavaAPIManager.getCheckoutStock(goods_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckoutStockBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.setCheckoutStockError(unifiedError(e));
                    }

                    @Override
                    public void onNext(CheckoutStockBean checkoutStockBean) {

                        mView.setCheckoutStock(checkoutStockBean, plus);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
}
