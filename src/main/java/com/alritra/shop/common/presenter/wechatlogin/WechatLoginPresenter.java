/*
 * Presenter for a login flow that keeps the view and the context taken from it, plus two lifetime
 * containers: an RxJava 1 CompositeSubscription and an RxJava 2 CompositeDisposable. The
 * constructor asks the view for its context, so the view must be able to supply one when it is
 * passed in. unSubscribe releases only the CompositeSubscription, through CommonUtils.
 */
package com.alritra.shop.common.presenter.wechatlogin;

import android.content.Context;

import com.alritra.shop.common.utils.CommonUtils;

import io.reactivex.disposables.CompositeDisposable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WechatLoginPresenter implements WechatLoginProtocol.Presenter {

  public static final String TAG = "WechatLoginPresenter";
  private Context mContext;
  private WechatLoginProtocol.View mView;
  private final CompositeSubscription mCompositeSubscription;
  private Subscription mSubscription;
  CompositeDisposable compositeDisposable;

  public WechatLoginPresenter(WechatLoginProtocol.View view) {
    this.mView = view;
    this.mContext = view.getContextFromView();
    mCompositeSubscription = new CompositeSubscription();
    compositeDisposable = new CompositeDisposable();
  }

  @Override
  public void subscribe() {
  }

  @Override
  public void unSubscribe() {
    // After this the presenter holds no view or context, so any callback that arrives later must
    // check mView before using it.
    mView = null;
    mContext = null;
    CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
  }

  @Override
  public void getWechatAccessToken(String code) {
  }

  @Override
  public void getWechatUserInfo(String access_token, String openid) {
  }


}
