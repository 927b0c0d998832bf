/*
 * Requests the user's bonuses for an order. getQueryUserBonus builds a JSON body from the order
 * figures and device fields, posts it through JavaAPIManager on the IO scheduler, and hands the
 * raw response string back to the view on the main thread. Each request's subscription is added to
 * mCompositeSubscription. unSubscribe clears the view and context and then passes that container
 * to CommonUtils. getQueryUserBonus reads mContext, so it must run before unSubscribe, and
 * unifiedError turns network exceptions into user-facing text.
 */
package com.alritra.shop.common.presenter.redenvelopes;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 功能描述 红包查询的Presenter
 */
public class RedEnvelopesPresenter implements RedEnvelopesPresenterProtocol.Presenter {
    public final static String TAG = "ProductPresenter";
    /**
     * Collects every request's subscription so unSubscribe can release them together; it is final,
     * so one container lasts as long as the presenter.
     */
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Each getQueryUserBonus call overwrites this, so it refers only to the latest request.
     */
    private Subscription mSubscription;
    /**
     * The subscriber callbacks dereference this, and unSubscribe sets it to null.
     */
    private RedEnvelopesPresenterProtocol.View mView;
    /**
     * Resolved once in the constructor and not re-read from preferences afterwards.
     */
    String always_send_city;
    private Context mContext;

    public RedEnvelopesPresenter(RedEnvelopesPresenterProtocol.View view) {
        this.mView = view;
        this.mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
        // The lookup order is the SPUtils "city_code", then the PreferencesUtils "city_code", then
        // the literal default. If nothing is stored anywhere, the result is the default. If an
        // empty string is stored in SPUtils, "" comes back and the check below replaces it with
        // the default.
        always_send_city = SPUtils.getInstance().getString("city_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "city_code", "104104101"));
        if (!TextUtils.isEmpty(always_send_city)) {
            always_send_city = always_send_city;
        } else {
            always_send_city = "104104101";
        }

    }


    /**
     * Left empty, because no work starts until the view calls getQueryUserBonus.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Clears the view and context so the presenter holds neither after teardown.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }


    /**
     * 处理网络请求产生的异常
     */
    public static String unifiedError(Throwable e) {
        String errorMessage = "";
        // An unknown host is split by connectivity: when NetworkUtil.isNetworkAvailables returns
        // false the user gets the unstable-network text, otherwise the server-busy text.
        if (e instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                errorMessage = "网络不稳定，请求失败！";
            } else {
                errorMessage = "服务器开小差,请稍后重试！";
            }
        } else if (e instanceof ConnectException ||
                e instanceof SocketTimeoutException ||
                e instanceof SocketException) {
            // Refused connections, timeouts and other socket failures all share the timeout text.
            errorMessage = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException ||
                e instanceof IllegalArgumentException ||
                e instanceof JsonSyntaxException) {

            // Parse and argument errors use the exception's own message, as does any other type
            // below, so the result is null when the exception carries no message.
            errorMessage = e.getMessage();
        } else {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }


    @Override
    public void getQueryUserBonus(BigDecimal total_amount, int supplier_id, int is_own, int product_count, List<Integer> bonus_ids, String product_id, boolean isUse, int scrollToPosition, String goods_price) {
        JSONObject parameter = new JSONObject();
        try {
            // g_uuid and g_devicetype are both the fixed literal rather than values read from the
            // device.
            parameter.put("g_uuid", "android");
            parameter.put("g_devicetype", "android");
            parameter.put("g_version", DevicesUtil.getVerName(mContext));
            parameter.put("always_send_city", DevicesUtil.getAlwaysSendCity(mContext));
            parameter.put("supplier_id", supplier_id);
            parameter.put("is_own", is_own);
            // With isUse true, bonus_ids is always sent, even as an empty array. With isUse false,
            // an empty list leaves the key out, so an empty list sends no bonus_ids and [5] sends
            // [5]. bonus_ids must be non-null in the false branch because size() is called on it.
            if (isUse) {
                parameter.put("bonus_ids", new JSONArray(bonus_ids));
            } else {
                if (bonus_ids.size() > 0){
                    parameter.put("bonus_ids", new JSONArray(bonus_ids));
                }
            }
            parameter.put("total_amount", total_amount);
            parameter.put("product_count", product_count);
            parameter.put("goods_id", product_id);
            parameter.put("goods_price", goods_price);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever keys
            // were added before the failure.
            e.printStackTrace();
        }
        Logger.d(parameter.toString());
        // The body is the same JSON string that was just logged, sent with a UTF-8 JSON media
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                parameter.toString());
        // The network call runs on the IO scheduler and the callbacks run on the main thread, so
        // the view can be updated directly.
        this.mCompositeSubscription.add(this.mSubscription = JavaAPIManager.getQueryUserBonus(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes the raw exception message rather than unifiedError's text.
                        mView.setQueryUserBonusError(e.getMessage());
                    }

                    @Override
                    public void onNext(String queryUserBonusBean) {
                        // scrollToPosition is never sent to the server; it is handed back
                        // unchanged from the original call.
                        mView.setQueryUserBonus(queryUserBonusBean, scrollToPosition);
                    }
                }));

    }

}
