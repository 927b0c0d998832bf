/*
 * Drives the password-reset screen. Each request method builds an RxJava 1 chain that runs on the
 * io scheduler and reports to the view on the Android main thread, through either a result
 * callback or an error-hint callback. The SMS and reset requests first fetch a public key and
 * encrypt one field with it inside flatMap, so the protected call starts only after the key
 * arrives. Every subscription is collected in one CompositeSubscription, which unSubscribe passes
 * to CommonUtils after releasing the view and context; failures are turned into display strings by
 * unifiedError.
 */
package com.alritra.shop.common.presenter.retrievepws;

import android.content.Context;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.EncryptKeyBean;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.utils.Base64Utils;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetworkUtil;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.CompositeDisposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RetrievePasswordPresenter implements RetrievePasswordPresenterProtocol.Presenter {

    public static final String TAG = "RetrievePasswordPresenter";
    CompositeDisposable compositeDisposable;
    private RetrievePasswordPresenterProtocol.View mView;
    private Context mContext;
    /**
     * Holds every request subscription so unSubscribe can end them together; being final, it is
     * the same container for the presenter's whole life.
     */
    private final CompositeSubscription mCompositeSubscription;
    /**
     * Reassigned by each request method to its newest subscription, so earlier ones stay reachable
     * only through the composite.
     */
    private Subscription mSubscription;

    /**
     * The context is read from the view here, so the view must already be able to supply it when
     * the presenter is created.
     */
    public RetrievePasswordPresenter(RetrievePasswordPresenterProtocol.View view) {
        this.mView = view;
        this.mContext = view.getContextFromView();
        this.mCompositeSubscription = new CompositeSubscription();
        compositeDisposable = new CompositeDisposable();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The view and context are released first, then the composite goes to CommonUtils; the
        // callbacks below use mView directly and rely on their subscriptions being ended here.
        this.mView = null;
        this.mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    /**
     * Maps a failure to a hint string for the view. UnknownHostException is split by asking
     * NetworkUtil whether the device is online: offline gives the unstable-network hint, online
     * the server-busy hint. Connect, timeout and socket errors share one timeout hint. Anything
     * else, including parse and argument errors, returns e.getMessage(), which can be null.
     */
    public static String unifiedError(Throwable e) {
        String hint = null;
        if (e instanceof UnknownHostException) {
            // Being static, the method uses the application instance for the network check rather
            // than the presenter's context.
            boolean netstate = NetworkUtil.isNetworkAvailables(JiangNanShopApplication.getInstance());
            if (netstate == false) {
                hint = "网络不稳定，请求失败！";
            } else {
                hint = "服务器开小差,请稍后重试！";
            }
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof SocketException) {
            hint = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException
                || e instanceof IllegalArgumentException
                || e instanceof JsonSyntaxException) {
            hint = e.getMessage();
        } else {
            hint = e.getMessage();
        }
        return hint;
    }

    /**
     * 请求找回密码验证码
     */
    @Override
    public void getRetrievePasswordSms(final String mMobile) {
        // The number is encrypted with the freshly fetched pub_key before the SMS request, and the
        // literal REST_PWD is passed as the second argument of that request.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getEncryptKey().flatMap(new Func1<EncryptKeyBean, Observable<GraphicCodeBean>>() {
            @Override
            public Observable<GraphicCodeBean> call(EncryptKeyBean encryptKeyBean) {
                String mPhone = "";
                try {
                    // If the key data is missing or encryption throws, the exception becomes an
                    // error Observable, so the SMS call is skipped and onError shows the hint.
                    mPhone = Base64Utils.encryptByPublicKey(mMobile, encryptKeyBean.getData().getPub_key());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.<GraphicCodeBean>error(e);
                }
                return JavaAPIManager.getRetrievePasswordSms(mPhone, "REST_PWD");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GraphicCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setRetrievePasswordSmsError(unifiedError(e));
            }

            @Override
            public void onNext(GraphicCodeBean graphicCodeBean) {
                mView.setRetrievePasswordSms(graphicCodeBean);
            }
        }));
    }
    @Override
    public void getRetrievePassword(final String mobile, final String password, final String verification_code, final Context context) {
        // Same key-then-request shape as the SMS method, except that the password is the encrypted
        // field and the mobile and verification code go unencrypted in a JSON body.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getEncryptKey().flatMap(new Func1<EncryptKeyBean, Observable<BaseResult>>() {
            @Override
            public Observable<BaseResult> call(EncryptKeyBean encryptKeyBean) {

                String mPassword = "";
                try {
                    mPassword = Base64Utils.encryptByPublicKey(password, encryptKeyBean.getData().getPub_key());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.<BaseResult>error(e);
                }
                JSONObject root = new JSONObject();
                try {
                    root.put("mobile", mobile);
                    root.put("password", mPassword);
                    root.put("verification_code", verification_code);
                    // g_uuid and g_devicetype are both the literal android; g_version is the app
                    // version read through the context passed in, not mContext.
                    root.put("g_uuid", "android");
                    root.put("g_devicetype", "android");
                    root.put("g_version", DevicesUtil.getVerName(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text is sent as a UTF-8 application/json request body.
                RequestBody requestBody = RequestBody.create(MediaType.parse(
                        "application/json; charset=utf-8"), root.toString());

                return JavaAPIManager.getRetrievePassword(requestBody);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setRetrievePasswordError(unifiedError(e));
            }

            @Override
            public void onNext(BaseResult baseResult) {
                mView.setRetrievePassword(baseResult);
            }
        }));
    }
    @Override
    public void valGraphicCode(RequestBody requestBody) {
        // No encryption step here: the caller builds the whole body, and the result or hint goes
        // straight to the view.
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
                mView.setValGraphicCode(baseResult);
            }
        }));
    }

}
