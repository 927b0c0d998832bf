/*
 * Defines the contract between the address-edit screen and its presenter: delete and update
 * requests on Presenter, each answered on View by one success callback with the server bean and
 * one error callback with a display string.
 */
package com.alritra.shop.common.presenter.consignee;

import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import java.math.BigInteger;

public interface EdtChoosePresenterProtocol {

    interface Presenter extends BasePresenter {

        void deleteConsignee(int consignee);

        /**
         * Parameter names differ from the implementation but are passed in this same order.
         */
        void updateConsignee(int consignee, String consignee_name, String phone, BigInteger region_id, String address);
    }

    interface View extends BaseView<EdtChoosePresenterProtocol.Presenter> {

        void setDeleteConsignee(PhpBaseBean phpBaseBean);

        void setDeleteConsigneeError(String hint);

        /**
         * Receives the server reply parsed as a ConsigneeListBean.
         */
        void setUpdateConsignee(ConsigneeListBean consigneeListBean);

        void setUpdateConsigneeError(String hint);
    }
}
