/*
 * Runs the order, consignee, product, points and document requests for one
 * OrderPresenterProtocol.View and returns each result to it on the Android main thread. Requests
 * go to three back ends, JavaAPIManager, PhpAPIManager and NodeAPIManager, and each is subscribed
 * on the io scheduler. Several methods build a JSON body with fixed device fields before sending.
 * The constructor resolves a delivery city code once, and getProductData reuses it. unSubscribe
 * drops the view and hands the composite, which holds every request, to the cancel helper.
 */
package com.alritra.shop.common.presenter.order;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.NodeAPIManager;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.api.bean.OrederOnBehalfBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.api.bean.SupplierAddressBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for order, consignee, product, points and document requests. Each request is kept in
 * mSubscription, replacing the previous one, and is also added to mCompositeSubscription.
 */
public class OrderPresenter implements OrderPresenterProtocol.Presenter{

    public static final String TAG = "OrderPresenter";
    private Context mContext;

    private Subscription mSubscription;
    private final CompositeSubscription mCompositeSubscription;

    private OrderPresenterProtocol.View mView;

    public OrderPresenter(OrderPresenterProtocol.View view){
        mView = view;
        mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
        // Resolves the city code in two steps. SPUtils is read first, with the value stored under
        // city_code through PreferencesUtils as its default, and 104104101 as that one's default.
        // Only an empty result reaches the else branch. For example, an empty string saved in
        // SPUtils is returned as it is and then replaced by 104104101 there.
        always_send_city =  SPUtils.getInstance().getString("city_code",PreferencesUtils.getString(JiangNanShopApplication.getInstance(),"city_code","104104101"));
        if(!TextUtils.isEmpty(always_send_city)){
            always_send_city = always_send_city;
        }else{
            always_send_city = "104104101";
        }
    }
    /**
     * Read only by getProductData and fixed for the presenter's life. The JSON requests below
     * instead ask DevicesUtil for the city on every call.
     */
    String always_send_city;
    /* 错误集中处理 */
    public static String unifiedError(Throwable e) {
        String hint;
        if (e instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                hint = "网络不稳定，请求失败！";// 网络不稳定或中断
            } else {
                hint = "服务器开小差,请稍后重试！";// 其他
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException){
            hint = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof JsonSyntaxException){
            hint = e.getMessage();
        }else {
            hint = e.getMessage();
        }
        return hint;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The view and context are dropped first; then the composite, which holds every
        // subscription made below, is passed to the CommonUtils helper.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    @Override
    public void getOrederOnBehalf(RequestBody requestBody) {
        // Assignment and add are separate statements here, but the composite still receives each
        // request, as in every method below.
        mSubscription = JavaAPIManager.getOrederOnBehalf(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrederOnBehalfBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setOrederOnBehalfError(unifiedError(e));
            }

            @Override
            public void onNext(OrederOnBehalfBean orederOnBehalfBean) {
                mView.setOrederOnBehalf(orederOnBehalfBean);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getOrederPreOnBehalf(RequestBody requestBody) {
        mSubscription = JavaAPIManager.getOrederPreOnBehalf(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrederPreOnBehalfBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setOrederPreOnBehalfError(unifiedError(e));
            }

            @Override
            public void onNext(OrederPreOnBehalfBean orederPreOnBehalfBean) {
                mView.setOrederPreOnBehalf(orederPreOnBehalfBean);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }
    @Override
    public void getSupplierAddress(int supplier_id) {
        mSubscription = JavaAPIManager.getSupplierAddress(supplier_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SupplierAddressBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setSupplierAddressError(unifiedError(e));
            }

            @Override
            public void onNext(SupplierAddressBean supplierAddressBean) {

                mView.setSupplierAddress(supplierAddressBean);
            }
        });
        mCompositeSubscription.add(mSubscription);

    }

    @Override
    public void getConsigneeList(int is_wechat) {
        // Consignee calls go to the PHP back end, and is_wechat is passed through unchanged.
        mSubscription = PhpAPIManager.getConsigneeList(is_wechat).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ConsigneeListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setConsigneeListError(unifiedError(e));
            }

            @Override
            public void onNext(ConsigneeListBean regionsList) {
                mView.setConsigneeList(regionsList);

            }
        });
        mCompositeSubscription.add(mSubscription);

    }

    @Override
    public void addConsignee(final String  name, final String  mobile, final BigInteger  region, final String  address, final int is_default, final int is_wechat) {
        // All six values, including the BigInteger region, are passed to PhpAPIManager unchanged.
        mSubscription = PhpAPIManager.addConsignee(name,mobile,region,address,is_default,is_wechat).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AddChooseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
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
    public void deleteConsignee(final int consignee, final int position) {
        // position is not sent to the server; it is only echoed back to setDeleteConsignee
        // together with the result.
        mSubscription = PhpAPIManager.deleteConsignee(consignee).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PhpBaseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setDeleteConsigneeError(unifiedError(e));
            }

            @Override
            public void onNext(PhpBaseBean phpBaseBean) {
                mView.setDeleteConsignee(phpBaseBean,position);
            }
        });
        mCompositeSubscription.add(mSubscription);

    }

    @Override
    public void getConsigneeOne(final String address_id) {

        mSubscription = PhpAPIManager.getConsigneeOne(address_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ConsigneeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setConsigneeOneError(unifiedError(e));
            }

            @Override
            public void onNext(ConsigneeBean consigneeBean) {
                // address_id is echoed back alongside the bean, so the view gets the id it asked
                // for along with the result.
                mView.setConsigneeOne(consigneeBean,address_id);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getProductData(String goods_id) {
        // Sends the city code fixed at construction, so a city saved after this presenter was
        // created is not used here.
        mSubscription = PhpAPIManager.getProductData(goods_id,always_send_city).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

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
    public void getIdentifyAddress(final String idenyify_str) {

        // The body carries the device markers g_uuid and g_devicetype, the app version and city
        // from DevicesUtil via mContext, and the text to parse under identify_str. A JSONException
        // is printed and the partly filled body is still sent.
        JSONObject root = new JSONObject();
        try {
            root.put("g_uuid","android");
            root.put("g_devicetype","android");
            root.put("g_version",DevicesUtil.getVerName(mContext));
            root.put("identify_str",idenyify_str);
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                root.toString());
        // Logs the whole body, including the address text being identified.
        Logger.d(root.toString());
        mSubscription = JavaAPIManager.getIdentifyAddress(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IdentifyAddressBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // Passes the raw exception message rather than unifiedError's mapping, so network
                // failures reach the view as their own text, which can be null.
                mView.setIdentifyAddressError(e.getMessage());

            }

            @Override
            public void onNext(IdentifyAddressBean identifyAddressBean) {

                mView.setIdentifyAddress(identifyAddressBean);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getPointsChechout() {
        // Sends the same device and city fields as getIdentifyAddress, with no extra payload.
        JSONObject root = new JSONObject();
        try {
            root.put("g_uuid","android");
            root.put("g_devicetype","android");
            root.put("g_version",DevicesUtil.getVerName(mContext));
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                root.toString());
        Logger.d(root.toString());
        mSubscription = JavaAPIManager.getPointsChechout(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                 // Only a non-null throwable reaches the view, and its message is passed unmapped.
                 if(e != null)
                 mView.setPointsChechoutError(e.getMessage());
            }

            @Override
            public void onNext(String  s) {

                mView.setPointsChechout(s);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getPointsInstruction() {
        // Builds the same four-field body as getPointsChechout.
        JSONObject root = new JSONObject();
        try {
            root.put("g_uuid","android");
            root.put("g_devicetype","android");
            root.put("g_version",DevicesUtil.getVerName(mContext));
            root.put("always_send_city", DevicesUtil.getAlwaysSendCity(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                root.toString());
        Logger.d(root.toString());
        mSubscription = JavaAPIManager.getPointsInstruction(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // errors are ignored here
            }

            @Override
            public void onNext(String  s) {

                mView.setPointsInstruction(s);
            }
        });
        mCompositeSubscription.add(mSubscription);

    }

    @Override
    public void getDOC(String type_id) {
        // Documents come from the Node back end; type_id is passed straight to
        // NodeAPIManager.getDoc, and errors go through unifiedError.
        mSubscription = NodeAPIManager.getDoc(type_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserTermsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setDocError(unifiedError(e));
            }

            @Override
            public void onNext(UserTermsBean userTermsBean) {
                mView.setDoc(userTermsBean);
            }
        });
        mCompositeSubscription.add(mSubscription);
    }


}
