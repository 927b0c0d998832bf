/*
 * Defines the contract between the consignee list screen and its presenter: three request methods
 * on Presenter, each paired on View with a success callback that receives the server bean and an
 * error callback that receives a display string.
 */
package com.alritra.shop.common.presenter.consignee;

import com.alritra.shop.common.api.bean.CheckoutStockBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

public interface ChooseListPresenterProtocol {

    interface Presenter extends BasePresenter {

        /**
         * consignee is not sent; the presenter returns it unchanged in setConsigneeList.
         */
        void getConsigneeList(int is_wechat, int consignee);

        /**
         * position is not sent; it comes back in setDeleteConsignee so the view can locate the
         * row.
         */
        void deleteConsignee(int position, int consignee);

        /**
         * plus is not sent; it comes back unchanged in setCheckoutStock.
         */
        void getCheckoutStock(String goods_id, int plus);
    }

    interface View extends BaseView<Presenter> {

        /**
         * The consignee value is the one given to getConsigneeList, not something read from the
         * response.
         */
        void setConsigneeList(ConsigneeListBean consigneeList, int consignee);

        void setConsigneeListError(String hint);

        void setDeleteConsignee(int position, PhpBaseBean phpBaseBean, int consignee);

        void setDeleteConsigneeError(String hint);

        void setCheckoutStock(CheckoutStockBean checkoutStockBean, int plus);

        void setCheckoutStockError(String hint);
    }
}
