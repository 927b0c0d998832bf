/*
 * Pairs an advert presenter with its view. Presenter methods start the advert, update, token and
 * profile requests, and the view receives each outcome through its setter callbacks.
 */
package com.alritra.shop.common.presenter.advert;

import android.content.Context;
import android.graphics.Bitmap;

import com.alritra.shop.common.api.bean.NodeUpdateAppInfoBean;
import com.alritra.shop.common.api.bean.RefreshTokenBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import okhttp3.RequestBody;

public interface AdvertPresenterProtocol {
    /**
     * Adds the four request calls to the subscribe and unSubscribe lifecycle.
     */
    interface Presenter extends BasePresenter {
        void getAdMessage(Context context);

        void getUpdate(Context context);

        void getRefreshToken(RequestBody requestBody);

        void getUserProfile(String g_version, String g_uuid, String g_devicetype, String token);

    }

    /**
     * Success and failure callbacks; the presenter calls them on the main thread.
     */
    interface View extends BaseView<Presenter> {

        void setAdImg(Bitmap adImg);

        void setAdTime(int time);

        void setUpdateInfoSuccess(NodeUpdateAppInfoBean nodeUpdateAppInfoBean);

        void setUpdateInfoFailed(String message);

        void setRefreshToken(RefreshTokenBean refreshToken);

        void setUserProfile(String userProfile);

        void setUserProfileError(String message);
    }
}
