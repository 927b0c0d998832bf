/*
 * Drives the login screen's network requests and reports each outcome back to a
 * LoginPresenterProtocol.View. Every request runs on the RxJava io scheduler and delivers on the
 * Android main thread. Each ends in a view callback: a success setter from onNext, or an error
 * setter fed by unifiedError from onError. The mobile-code and password flows first fetch a public
 * key, encrypt the sensitive value with it and chain the real request through flatMap. Each
 * subscription is stored in mSubscription, overwriting the previous one, and is added to
 * mCompositeSubscription so unSubscribe can hand them all over together.
 */
package com.alritra.shop.common.presenter.login;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.EncryptKeyBean;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.utils.Base64Utils;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.sentry.SentryUtils;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements LoginPresenterProtocol.Presenter {

    public static final String TAG = "LoginPresenter";
    /**
     * Taken from the view at construction and cleared in unSubscribe; none of the request methods
     * here read it, and getLoginPwd uses its own context argument instead.
     */
    private Context mContext;

    /**
     * Holds only the most recently started request; earlier requests stay reachable only through
     * the composite.
     */
    private Subscription mSubscription;
    /**
     * unSubscribe cancels only the requests added here. Every request method adds its request
     * here.
     */
    private final CompositeSubscription mCompositeSubscription;

    /**
     * Every callback calls this directly, so it has to stay set for as long as a request can still
     * deliver a result.
     */
    private LoginPresenterProtocol.View mView;

    /**
     * The composite is created once here and, being final, collects every request this presenter
     * starts.
     */
    public LoginPresenter(LoginPresenterProtocol.View view){
        mView = view;
        mContext = view.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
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
    /* 错误集中处理 */
    public static String unifiedError(Throwable e) {
        String hint;
        LogUtils.json(JSONObject.toJSONString(e));
        if (e instanceof UnknownHostException) {
            // Uses the application instance rather than mContext, so this static method works
            // without a presenter and after unSubscribe.
            if (!NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance())) {
                hint = "网络不稳定，请求失败！";// 网络不稳定或中断
            } else {
                hint = "服务器开小差,请稍后重试！";// 其他
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException){
            hint = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof JsonSyntaxException){
            hint = e.getMessage();
        } else {
            hint = e.getMessage();
        }
        return hint;
    }

    @Override
    public void getMobileCode(String mobile) {
        // Chains two calls: getEncryptKey, then getMobileCode with the number encrypted by the
        // returned public key. subscribeOn applies to the whole chain, so both run on io, and a
        // failure in either lands in the single onError below.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getEncryptKey()
        .flatMap(new Func1<EncryptKeyBean, Observable<GraphicCodeBean>>() {
            @Override
            public Observable<GraphicCodeBean> call(EncryptKeyBean encryptKeyBean) {
                String mPhone = "";
                try {
                    // If encryption throws, or the key response has no data, the catch turns it
                    // into Observable.error, so the view gets setMobileCodeError and the second
                    // request is never sent.
                    mPhone = Base64Utils.encryptByPublicKey(mobile,encryptKeyBean.getData().getPub_key());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }

                // Logs the encrypted value, not the plain number.
                Log.d(TAG, "" + mPhone);
                return JavaAPIManager.getMobileCode(mPhone);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GraphicCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setMobileCodeError(unifiedError(e));
            }

            @Override
            public void onNext(GraphicCodeBean graphicCodeBean) {
                // Records the response's msg and code as a Sentry breadcrumb before the bean goes
                // to the view, so later error reports include this step.
                SentryUtils.setBreadcrumb("getMobileCode :Msg : "+graphicCodeBean.getMsg()+"Code : "+graphicCodeBean.getCode());
                mView.setMobileCode(graphicCodeBean);
            }
        }));
    }

    @Override
    public void getLoginSms(RequestBody requestBody) {
        // Sends the caller-built body unchanged; no key is fetched and nothing is encrypted on
        // this path.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getLoginSms(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setLoginSmsError(unifiedError(e));
            }

            @Override
            public void onNext(String loginSmsBean) {
                SentryUtils.setBreadcrumb("getLoginSms :"+loginSmsBean);
                mView.setLoginSms(loginSmsBean);
            }
        }));

    }

    @Override
    public void getLoginPwd(final String account, final String password, final Context context) {


      String[] json = {null};
        // Uses the same key-then-request chain as getMobileCode, but here only the password is
        // encrypted and the account is sent as given.
        mCompositeSubscription.add(mSubscription =  JavaAPIManager.getEncryptKey()
        .flatMap(new Func1<EncryptKeyBean, Observable<String>>() {
            @Override
            public Observable<String> call(EncryptKeyBean encryptKeyBean) {
                                String mPassword = "";
                                try {
                                    mPassword = Base64Utils.encryptByPublicKey(password,encryptKeyBean.getData().getPub_key());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                                // g_uuid and g_devicetype are both the literal android, and
                                // g_version comes from the passed-in context. A JSONException from
                                // put is only printed, so the body is still sent with whatever
                                // keys were added before it.
                                org.json.JSONObject root = new org.json.JSONObject();
                                try {
                                    root.put("account",account);
                                    root.put("password",mPassword);
                                    root.put("g_uuid","android");
                                    root.put("g_devicetype","android");
                                    root.put("g_version",DevicesUtil.getVerName(context));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                json[0] =""+ root.toString();
                                // The body is UTF-8 JSON. For example, account alice gives an
                                // object with account alice, password set to the ciphertext, and
                                // the three device fields.
                                RequestBody  requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        root.toString());
                                return JavaAPIManager.getLoginPwd(requestBody);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setLoginPwdError(unifiedError(e));
            }

            @Override
            public void onNext(String loginSmsBean) {
                // The breadcrumb holds the raw response string, whatever the server returned.
                SentryUtils.setBreadcrumb("getLoginPwd :"+loginSmsBean);
                mView.setLoginPwd(loginSmsBean);
            }
        }));

    }

    @Override
    public void valGraphicCode(RequestBody requestBody) {
        // This subscription is held in mSubscription and in the composite.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.valGraphicCode(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setValGraphicCodeError(unifiedError(e));
            }

            @Override
            public void onNext(BaseResult baseResult) {
                // The breadcrumb content depends on BaseResult's toString.
                SentryUtils.setBreadcrumb("valGraphicCode :"+baseResult.toString());
                mView.setValGraphicCode(baseResult);
            }
        }));
    }

    @Override
    public void getLoginWechatOpenId(RequestBody requestBody) {
        // This subscription is held in mSubscription and in the composite.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getLoginWechatOpenId(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setLoginWechatOpenIdError(unifiedError(e));
            }

            @Override
            public void onNext(String loginSmsBean) {
                // This breadcrumb also appends the request body's toString after a newline.
                SentryUtils.setBreadcrumb("getLoginWechatOpenId :"+loginSmsBean + "\nRequestBody:"+requestBody.toString());
                mView.setLoginWechatOpenId(loginSmsBean);
            }
        }));
    }
}
