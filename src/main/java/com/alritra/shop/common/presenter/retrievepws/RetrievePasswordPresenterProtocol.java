/*
 * Contract between the password-reset screen and its presenter: the Presenter starts the SMS-code,
 * reset and code-check requests, and the View receives each outcome as a pair of callbacks, a
 * result object on success or a hint string on failure, both called on the main thread.
 */
package com.alritra.shop.common.presenter.retrievepws;

import android.content.Context;

import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import okhttp3.RequestBody;

public interface RetrievePasswordPresenterProtocol {
    interface Presenter extends BasePresenter {

        void getRetrievePasswordSms(String mMobile);

        void getRetrievePassword(String mMobile, String mPassword, String verification_code, Context mContext);

        void valGraphicCode(RequestBody requestBody);
    }

    interface View extends BaseView<Presenter> {
        void setRetrievePasswordSms(GraphicCodeBean graphicCodeBean);

        void setRetrievePasswordSmsError(String string);

        void setRetrievePassword(BaseResult baseResul);

        void setRetrievePasswordError(String string);

        void setValGraphicCode(BaseResult baseResult);

        void setValGraphicCodeError(String string);
    }
}
