/*
 * Contract between the bonus query screen and its presenter: the presenter offers one query call,
 * and the view receives either the raw response or an error message.
 */
package com.alritra.shop.common.presenter.redenvelopes;

import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import java.math.BigDecimal;
import java.util.List;

/**
 *功能描述 查询用户红包
 */
public interface RedEnvelopesPresenterProtocol {

    interface View extends BaseView<Presenter> {

        /**
         * scrollToPosition is the value passed to getQueryUserBonus, returned unchanged.
         */
        void setQueryUserBonus(String queryUserBonusBean,int scrollToPosition);
        void setQueryUserBonusError(String errorMessage);

    }

    interface Presenter extends BasePresenter {
        void getQueryUserBonus(BigDecimal total_amount, int supplier_id, int is_own, int product_count, List<Integer> bonus_ids, String product_id, boolean isUse, int scrollToPosition, String goods_price);
    }
}
