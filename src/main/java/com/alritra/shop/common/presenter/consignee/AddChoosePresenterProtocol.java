/*
 * Defines the contract between the add-address screen and its presenter: the view triggers the two
 * requests on Presenter, and for each request View gets one success callback with the parsed bean
 * and one error callback with a display string.
 */
package com.alritra.shop.common.presenter.consignee;

import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import java.math.BigInteger;

public interface AddChoosePresenterProtocol {

    interface Presenter extends BasePresenter {

        /**
         * Sends a new consignee; region is a BigInteger and the two flags are ints passed straight
         * to the server.
         */
        void addConsignee(String name,
                          String mobile,
                          BigInteger region,
                          String address,
                          int is_default,
                          int is_wechat);

        /**
         * Asks the server to parse a free-text address into structured fields.
         */
        void getIdentifyAddress(String idenyify_str);
    }

    interface View extends BaseView<AddChoosePresenterProtocol.Presenter> {

        void setConsignee(AddChooseBean addChooseBean);

        /**
         * Receives a message already prepared for display rather than the exception.
         */
        void setConsigneeError(String hint);

        void setIdentifyAddress(IdentifyAddressBean identifyAddressBean);

        void setIdentifyAddressError(String hint);
    }
}
