/*
 * Contract for the WeChat binding screen: the Presenter starts the phone-code, code-check,
 * login-and-bind and WeChat user-info requests, and the View receives each result, with a separate
 * string callback for failures of the first three. The user-info request has only a success
 * callback.
 */
package com.alritra.shop.common.presenter.wechatjoinlogin;

import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.api.bean.LoginSmsBean;
import com.alritra.shop.common.api.bean.WeChaUserInfoBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import okhttp3.RequestBody;

public interface WechaJoinLoginPresenterProtocol {
    interface Presenter extends BasePresenter {

        void getMobileCode(String mMobile);

        void valGraphicCode(RequestBody requestBody);

        void getLoginWechatBinding(RequestBody requestBody);

        void getWechatUserinfo(String access_token, String openid);


    }

    interface View extends BaseView<Presenter> {

        void setMobileCode(GraphicCodeBean graphicCodeBean);

        void setMobileCodeError(String string);

        void setValGraphicCode(BaseResult baseResult);

        void setValGraphicCodeError(String string);

        void setLoginWechatBinding(LoginSmsBean loginSmsBean);

        void setLoginWechatBindingError(String string);

        /**
         * Called on the main thread once the user-info response has been parsed, and skipped if
         * the presenter has already released the view.
         */
        void setWechatUserinfo(WeChaUserInfoBean weChaUserInfoBean);
    }
}
