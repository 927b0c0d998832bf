/*
 * Contract for the shop registration screen: the presenter offers a shop update and a profile
 * fetch, and the view has a success and an error callback for each.
 */
package com.alritra.shop.common.presenter.registered;

import com.alritra.shop.common.api.bean.UserShopResultBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import okhttp3.RequestBody;

/**
 * 功能描述 注册店铺信息
 */
public interface RegisteredPresenterProtocol {

    interface View extends BaseView<Presenter> {

        /**
         * Receives the parsed update result on the main thread.
         */
        void setShopUpdate(UserShopResultBean userShopResultBean);

        void setShopUpdateError(String errorMessage);

        /**
         * Receives the profile response as an unparsed string.
         */
        void setUserProfile(String userProfile);

        void setUserProfileError(String errorMessage);


    }

    interface Presenter extends BasePresenter {
        /**
         * 完成设置用户的店铺信息
         */
        void getShopUpdate(RequestBody requestBody);

        /**
         * 获取个人主页信息
         */
        void getUserProfile(String g_version, String g_uuid, String g_devicetype, String token);


    }
}
