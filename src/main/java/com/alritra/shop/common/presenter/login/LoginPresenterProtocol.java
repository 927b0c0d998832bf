/*
 * Contract between the login screen and its presenter: each Presenter request has a matching View
 * pair, a success setter taking the parsed result and an error setter taking a user-facing
 * message.
 */
package com.alritra.shop.common.presenter.login;

import android.content.Context;

import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import okhttp3.RequestBody;

public interface LoginPresenterProtocol {
    /**
     * Each request ends in the success setter from onNext or in the error setter from onError,
     * both called on the main thread.
     */
    interface View extends BaseView<LoginPresenterProtocol.Presenter> {
        //获取手机验证码
        void setMobileCode(GraphicCodeBean data);
        void setMobileCodeError(String msg);
        //获取短信登录
        void setLoginSms(String data);
        void setLoginSmsError(String msg);
        //手机号密码登录
        void setLoginPwd(String  data);
        void setLoginPwdError(String msg);
        //校验图形验证码
        void setValGraphicCode(BaseResult data);
        void setValGraphicCodeError(String msg);
        //获取微信openID
        void setLoginWechatOpenId(String  data);
        void setLoginWechatOpenIdError(String msg);
    }
    /**
     * getMobileCode and getLoginPwd take plain values and build or encrypt the payload themselves;
     * the other three send a RequestBody the caller has already built.
     */
    interface Presenter extends BasePresenter {
        //获取手机验证码
        void getMobileCode(String mobile);
        //获取短信登录
        void getLoginSms(RequestBody requestBody);
        //手机号密码登录
        void getLoginPwd(String account,String password,Context context);
        //校验图形验证码
        void valGraphicCode(RequestBody requestBody);
        //获取微信openID
        void getLoginWechatOpenId(RequestBody requestBody);
    }
}
