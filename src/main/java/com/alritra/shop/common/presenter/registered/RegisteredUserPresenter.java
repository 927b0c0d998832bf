/*
 * Loads region lists used when choosing a registration address. getRegionList passes url and all
 * to JavaAPIManager and runs the call on the IO scheduler. It delivers the RegionsList to the view
 * on the main thread together with the caller's level, and failures go through unifiedError.
 * Subscriptions collect in mCompositeSubscription, which unSubscribe releases after clearing the
 * view and context.
 */
package com.alritra.shop.common.presenter.registered;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.bean.RegionsList;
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

/**
 * 功能描述 注册地址地区列表的Presenter
 */
public class RegisteredUserPresenter implements RegisteredUserPresenterProtocol.Presenter {
    public final static String TAG = "RegisteredUserPresenter";
    /**
     * Collects every region request so unSubscribe can release them together.
     */
    private final CompositeSubscription mCompositeSubscription;
    private Subscription mSubscription;
    private RegisteredUserPresenterProtocol.View mView;
    /**
     * Resolved at construction, but getRegionList does not send it.
     */
    public String always_send_city;
    private Context mContext;

    public RegisteredUserPresenter(RegisteredUserPresenterProtocol.View view) {
        this.mView = view;
        this.mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();

        // If the SPUtils value is missing, the PreferencesUtils value is used; if that is missing
        // too, or the result is empty, the literal default is used.
        always_send_city = SPUtils.getInstance().getString("city_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "city_code", "104104101"));
        if (!TextUtils.isEmpty(always_send_city)) {
            always_send_city = always_send_city;
        } else {
            always_send_city = "104104101";
        }


    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Clears the view and context, then passes the subscriptions to CommonUtils.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }


    /**
     * 处理网络请求产生的异常
     */
    public static String unifiedError(Throwable e) {
        String errorMessage = "";
        // An unknown host gets different text depending on what NetworkUtil.isNetworkAvailables
        // reports.
        if (e instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                errorMessage = "网络不稳定，请求失败！";
            } else {
                errorMessage = "服务器开小差,请稍后重试！";
            }
        } else if (e instanceof ConnectException ||
                e instanceof SocketTimeoutException ||
                e instanceof SocketException) {
            errorMessage = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException ||
                e instanceof IllegalArgumentException ||
                e instanceof JsonSyntaxException) {

            // Returns the exception's own message for this branch and every other type, which may
            // be null.
            errorMessage = e.getMessage();
        } else {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

    @Override
    public void getRegionList(String url, int level, int all) {
        // level is not sent; only url and all reach the API.
        this.mCompositeSubscription.add(this.mSubscription = JavaAPIManager.getRegionList(url, all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegionsList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Maps the exception to user-facing text before it reaches the view.
                        mView.setRegisteredAddressError(unifiedError(e));
                    }

                    @Override
                    public void onNext(RegionsList regionsList) {
                        // level is returned with the list, so the view can match each result to
                        // the call that asked for it.
                        mView.setRegisteredAddress(regionsList, level);
                    }
                }));
    }
}
