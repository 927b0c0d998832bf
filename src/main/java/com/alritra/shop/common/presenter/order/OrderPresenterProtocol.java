/*
 * Declares the contract between an order screen and its presenter, split into a nested View and
 * Presenter interface. Each Presenter request (consignee list, add or edit, detail and delete;
 * pre-order and order; product data; terms document; address recognition; supplier address; points
 * notes and points cash-out) has a success callback on View and a matching error callback that
 * takes a message string. View is typed by Presenter through BaseView, so each side of one screen
 * refers to the other.
 */
package com.alritra.shop.common.presenter.order;

import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.api.bean.OrederOnBehalfBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.api.bean.SupplierAddressBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.common.presenter.BasePresenter;
import com.alritra.shop.common.presenter.BaseView;

import java.math.BigInteger;

import okhttp3.RequestBody;

public interface OrderPresenterProtocol {

    /**
     * Callbacks come in pairs, one carrying the result and one with the same name plus Error
     * carrying only a message, so a screen must implement both to handle each request.
     */
    interface View extends BaseView<Presenter> {

        //收货地址列表
        void setConsigneeList(ConsigneeListBean consigneeListBean);
        void setConsigneeListError(String msg);

        //收货地址信息
        void setConsignee(AddChooseBean addChooseBean);
        void setConsigneeError(String msg);

        //收货地址详情
        void setConsigneeOne(ConsigneeBean consignee,String city);
        /**
         * Besides the consignee bean, the success callback gets a separate city string.
         */
        void setConsigneeOneError(String msg);

        //删除收货地址
        void setDeleteConsignee(PhpBaseBean phpbase,int position);
        void setDeleteConsigneeError(String msg);

        //预下单
        void setOrederPreOnBehalf(OrederPreOnBehalfBean orederPreOnBehalfBean);
        void setOrederPreOnBehalfError(String msg);

        /**
         * Product data comes back as a raw string, not as a parsed bean.
         */
        void setProductData(String ProductData);
        void setProductDataError(String msg);

        void setOrederOnBehalf(OrederOnBehalfBean orederOnBehalfBean);
        void setOrederOnBehalfError(String msg);

        //协议
        void setDoc(UserTermsBean userTermsBean);
        void setDocError(String msg);

        //识别地址
        void setIdentifyAddress(IdentifyAddressBean identifyAddressBean);
        void setIdentifyAddressError(String msg);

        //发货地址
        void setSupplierAddress(SupplierAddressBean supplierAddressBean);
        void setSupplierAddressError(String msg);

        //积分使用说明
        void setPointsInstruction(String pointsInstruction);
        void setPointsInstructionError(String msg);

        //积分抵现现金数
        void setPointsChechout(String pointsChechout);
        void setPointsChechoutError(String msg);
    }

    /**
     * addConsignee takes the district as a BigInteger while province and city are ints, so callers
     * must convert each code to its own type.
     */
    interface Presenter extends BasePresenter {

        //收货地址列表
        void getConsigneeList(int address_id);

        //增加，修改收货地址信息
        void addConsignee(String name,String phone,BigInteger district,String street,int province,int  city);

        //收货地址详情
        void getConsigneeOne(String consignee);

        //删除收货地址
        void deleteConsignee(int consignee,int position);

        //预下单
        void getOrederPreOnBehalf(RequestBody preBody);

        void getProductData(String goods_id);

        /**
         * Like the pre-order call, the order call takes a prebuilt RequestBody, so the caller
         * builds and encodes the payload.
         */
        void getOrederOnBehalf(RequestBody onBody);

        //协议
        void getDOC(String agree_key);

        //识别地址
        void getIdentifyAddress(String address);

        //获取发货地址
        void getSupplierAddress(int ru_id);

        //积分抵扣使用说明
        void getPointsInstruction();

        //积分抵现获取折扣金额
        void getPointsChechout();
    }
}
