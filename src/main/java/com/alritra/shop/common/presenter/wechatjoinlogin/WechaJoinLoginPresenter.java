/*
 * Drives the screen that logs in with a phone code and binds a WeChat account. Three methods build
 * RxJava 1 chains through JavaAPIManager that run on the io scheduler and report to the view on
 * the main thread; getMobileCode first fetches a public key and encrypts the number with it. The
 * fourth calls the WeChat user-info endpoint with its own OkHttp client. Rx subscriptions collect
 * in one CompositeSubscription that unSubscribe passes to CommonUtils after releasing the view,
 * and unifiedError turns failures into hints.
 */
package com.alritra.shop.common.presenter.wechatjoinlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.EncryptKeyBean;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.api.bean.LoginSmsBean;
import com.alritra.shop.common.api.bean.WeChaUserInfoBean;
import com.alritra.shop.common.utils.Base64Utils;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WechaJoinLoginPresenter implements WechaJoinLoginPresenterProtocol.Presenter {

    public static final String TAG = "WechaJoinLoginPresenter";
    private WechaJoinLoginPresenterProtocol.View mView;
    private Context mContext;
    /**
     * Holds every Rx request subscription so unSubscribe can end them together.
     */
    private final CompositeSubscription mCompositeSubscription;
    private Subscription mSubscription;
    /**
     * The context is read from the view here, so the view must already be able to supply it when
     * the presenter is created.
     */
    public WechaJoinLoginPresenter(WechaJoinLoginPresenterProtocol.View view) {
        this.mView = view;
        this.mContext = view.getContextFromView();
        this.mCompositeSubscription = new CompositeSubscription();
    }


    /**
     * 请求获取手机验证码
     */
    @Override
    public void getMobileCode(final String mobile) {
        // flatMap waits for the key response, encrypts the number with its pub_key, and only then
        // requests the code.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getEncryptKey().flatMap(new Func1<EncryptKeyBean, Observable<GraphicCodeBean>>() {
            @Override
            public Observable<GraphicCodeBean> call(EncryptKeyBean encryptKeyBean) {
                String mPhone = "";
                try {
                    mPhone = Base64Utils.encryptByPublicKey(mobile, encryptKeyBean.getData().getPub_key());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return JavaAPIManager.getMobileCode(mPhone);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GraphicCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Uses this class's own unifiedError, which has the same branches as the one in
                // the password presenter.
                mView.setMobileCodeError(unifiedError(e));
            }

            @Override
            public void onNext(GraphicCodeBean graphicCodeBean) {
                mView.setMobileCode(graphicCodeBean);
            }
        }));
    }

    /**
     * 校验验证码
     */
    @Override
    public void valGraphicCode(RequestBody requestBody) {
        // Body comes from the caller. mSubscription is overwritten by each new request; the
        // composite keeps all of them.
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

    /**
     * 登陆并绑定微信
     */
    @Override
    public void getLoginWechatBinding(RequestBody requestBody) {
        // The caller builds the login-and-bind body; on success the view receives a LoginSmsBean,
        // on failure a hint string.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getLoginWechatBinding(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginSmsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.setLoginWechatBindingError(unifiedError(e));
            }

            @Override
            public void onNext(LoginSmsBean loginSmsBean) {
                mView.setLoginWechatBinding(loginSmsBean);
            }
        }));
    }



    /**
     * 请求微信用户信息
     */
    @Override
    public void getWechatUserinfo(String access_token, String openid) {
        // The token and openid are placed into the query string exactly as given.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // This request goes through OkHttp directly, not JavaAPIManager or RxJava. The enqueue
        // callbacks run on an OkHttp background thread, so the answer is posted to the main
        // thread and dropped once unSubscribe has let go of the view.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Each call builds its own OkHttpClient.
        Call call = okHttpClient.newCall(request);
        // This call is not added to mCompositeSubscription, so unSubscribe does not cancel it;
        // only the mView check below keeps a late answer away from a released view.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only printed; the view has no error callback for this request and
                // is not told.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body on the OkHttp thread, and Gson then maps the JSON
                // into a WeChaUserInfoBean before the hop to the main thread.
                String string = response.body().string();
                Gson gson = new Gson();
                final WeChaUserInfoBean weChaUserInfoBean = gson.<WeChaUserInfoBean>fromJson(string, WeChaUserInfoBean.class);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.setWechatUserinfo(weChaUserInfoBean);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Releasing the view makes the null check in getWechatUserinfo drop any answer that
        // arrives afterwards.
        this.mView = null;
        this.mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    /**
     * Same mapping as in the password presenter: UnknownHostException gives one of two hints
     * depending on whether NetworkUtil reports the device online, connect, timeout and socket
     * errors share a timeout hint, and everything else returns e.getMessage(), which can be null.
     */
    public static String unifiedError(Throwable e) {
        String hint = null;
        if (e instanceof UnknownHostException) {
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

}
