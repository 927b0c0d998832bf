/*
 * Declares the contract between a product detail screen and its presenter. Each Presenter method
 * starts one request for a goods id (product data, bonus list, obtaining a bonus, like, unlike,
 * share image, price trend). The View gets either a success callback or an error callback with a
 * message. Product data and the bonus result arrive as raw strings, the rest as beans.
 */
package com.alritra.shop.common.presenter.product;

import com.alritra.shop.common.api.bean.BonusGoodsListBean;
import com.alritra.shop.common.api.bean.PriceTrendListBean;
import com.alritra.shop.common.api.bean.ProductLikeBean;
import com.alritra.shop.common.api.bean.ProductShareImgBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

public interface ProductPresenterProtocol {

    interface View extends BaseView<Presenter> {

        //商品页面数据
        void setProductData(String productBean);
        void setProductDataError(String msg);

        //获取红包列表
        void setBonusGoodsList(BonusGoodsListBean bonusGoodsListBean);
        void setBonusGoodsListError(String msg);

        //获取红包
        void setBonusbtain(String bonusbtain);
        /**
         * Called with a message when obtaining a bonus fails; on success the view gets the raw
         * response string instead of a bean.
         */
        void setBonusbtainError(String msg);

        //添加收藏
        void setProductLike(ProductLikeBean productLikeBean);
        void setProductLikeError(String msg);

        //取消收藏
        void setProductUnLike(ProductLikeBean productLikeBean);
        void setProductUnLikeError(String msg);

        //生成分享图片
        void setProductShareImg(ProductShareImgBean productShareImgBean);
        void setProductShareImgError(String msg);

        //获取价格走势列表
        void setPriceTrendList(PriceTrendListBean priceTrendListBean);
        void setPriceTrendListError(String msg);
    }

    /**
     * Each method returns void; results arrive only through the View callbacks.
     */
    interface Presenter extends BasePresenter {

        //获取商品详情数据
        void getProductData(String goods_id);

        //获取红包列表
        void getBonusGoodsList(String goods_id);

        //获取红包
        void getBonusbtain(String goods_id,String bonus_type_id);

        //添加收藏
        void putProductLike(String goods_id);

        //取消收藏
        void putProductUnLike(String goods_id);

        //生成分享图片
        void getProductShareImg(int goods_id, String url);

        //获取价格走势列表
        void getPriceTrendList(String goods_id);

    }
}
