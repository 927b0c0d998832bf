/*
 * Declares the contract for this login flow: the presenter takes a code, or a token with an
 * openid, and the view adds one callback to its base view.
 */
package com.alritra.shop.common.presenter.wechatlogin;

import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

public interface WechatLoginProtocol {

  interface Presenter extends BasePresenter {
    void getWechatAccessToken(String code);

    void getWechatUserInfo(String access_token, String openid);
  }

  interface View extends BaseView<Presenter> {
    void onWechatAccessToken();
  }

}
