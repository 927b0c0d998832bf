/*
 * Contract for the registration address picker: one region-list request, plus view callbacks for
 * its result or its error.
 */
package com.alritra.shop.common.presenter.registered;

import com.alritra.shop.common.api.bean.RegionsList;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

/**
 * 功能描述 获取注册地址的地区列表
 */
public interface RegisteredUserPresenterProtocol {

    interface View extends BaseView<Presenter> {

        /**
         * level is the value given to getRegionList, returned with its list.
         */
        void setRegisteredAddress(RegionsList regionsList,int level);

        void setRegisteredAddressError(String errorMessage);

    }

    interface Presenter extends BasePresenter {
        /**
         * 获取地址列表
         */
        void getRegionList(String url, int level,int all);


    }
}
