/*
 * Collects a new consignee address (contact name, mobile number, area and detail address) and
 * submits it through the presenter. The area comes from one of two paths, and each writes the
 * shared `region` field, so the later one wins. The first path is the bottom dialog hosting the
 * `AddressSelector`, which reports back through `onAddressSelected`. The second is quick
 * identification, which sends free text to the presenter and fills every input from
 * `setIdentifyAddress`. Text watchers mirror the inputs into fields and toggle the save and
 * identify buttons. Save validates the inputs, calls `addConsignee`, and `setConsignee` finishes
 * the activity when the error code is 0.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.alritra.shop.JNAddressProvider;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.AddChooseBean;
import com.alritra.shop.common.api.bean.IdentifyAddressBean;
import com.alritra.shop.common.presenter.consignee.AddChoosePresenter;
import com.alritra.shop.common.presenter.consignee.AddChoosePresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.math.BigInteger;

/**
 * 添加收货地址。
 */

public class JNAddChooseConsigneeActivity extends BActivity implements AddChoosePresenterProtocol.View, OnAddressSelectedListener {

    /**
     * Tag for the `Logger` line written when saving.
     */
    public static final String TAG = "JNAddChooseConsigneeActivity";

    Button btn_submit_address;
    Button btn_keep;
    ClearEditText edt_consignee_name;
    ClearEditText edt_consignee_phone;
    TextView tv_consignee_region;
    ClearEditText edt_consignee_address;
    /**
     * Free-text box for quick identification; its raw text is sent unchanged to
     * `getIdentifyAddress`.
     */
    ClearEditText edt_address_quickly;

    /**
     * Created anew by each `openDialog` call and set back to null when it is closed by the close
     * row or after a selection.
     */
    ButtomDialogView bgSetDialog;
    /**
     * Assigned through `setPresenter` from `onCreate`, before any click can reach it.
     */
    AddChoosePresenterProtocol.Presenter addChoosePresenter;
    LinearLayout lay_close;
    public FrameLayout frameLayout;
    /**
     * Created once in `initView` and reused by every dialog. Its view is added to each new
     * dialog's frame and must be removed on close, because an Android `View` can have only one
     * parent.
     */
    public AddressSelector selector;

    String provinceName = "";
    String cityName = "";
    String districtName = "";
    String streetName = "";

    /**
     * 地址
     */
    String province = "";
    /**
     * Cleared together with the area label when the dialog is closed while `isEdit` is true.
     */
    String city = "";
    String district = "";
    String street = "";
    /**
     * Id sent to `addConsignee`. It is null until an area is picked or identified, and it is reset
     * to null when identification returns neither a street nor a district id.
     */
    BigInteger region;
    /**
     * These three mirror the inputs through the text watchers. They start as "" so that
     * `setBtnClickable` can call `phone.length()` before anything is typed.
     */
    String address = "";
    String name = "";
    String phone = "";

    /**
     * Read only by the dialog close handler, where true means closing also clears the chosen area.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnadd_choose_consignee);
        // The presenter is built with this activity as its view, so its results come back to
        // `setConsignee` and `setIdentifyAddress`.
        setPresenter(new AddChoosePresenter(this));
        initView();
    }

    public void initView() {
        tv_title.setText("添加地址");
        edt_consignee_name = (ClearEditText) this.findViewById(R.id.edt_consignee_name);
        edt_consignee_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});//输入框值最大25个字符。
        edt_consignee_phone = (ClearEditText) this.findViewById(R.id.edt_consignee_phone);
        edt_consignee_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//输入框值最大11个字符。
        tv_consignee_region = (TextView) this.findViewById(R.id.tv_consignee_region);
        edt_consignee_address = (ClearEditText) this.findViewById(R.id.edt_consignee_address);
        edt_consignee_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});//输入框值最大150个字符。
        edt_address_quickly = (ClearEditText) this.findViewById(R.id.edt_address_quickly);//快捷收获地址框
        btn_submit_address = (Button) this.findViewById(R.id.btn_submit_address);//快捷识别按钮
        btn_keep = (Button) this.findViewById(R.id.btn_keep);

        // One shared listener serves all three clickable views and dispatches on the view id.
        tv_consignee_region.setOnClickListener(onClick);
        btn_submit_address.setOnClickListener(onClick);
        btn_keep.setOnClickListener(onClick);

        //监听输入框，更新保存按钮和快捷识别按钮的状态。
        initTextChange();

        //初始化地址选择器
        selector = new AddressSelector(this);
        // `JNAddressProvider` supplies the region lists and `onAddressSelected` receives the final
        // pick.
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
    }

    /**
     * 监听“姓名” “手机号码” “详细地址”输入以更新保存按钮状态；快捷识别栏有内容时启用识别按钮。
     */
    public void initTextChange() {
        //姓名
        edt_consignee_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored untrimmed; the save handler re-reads and trims the field.
                name = s.toString();
                setBtnClickable();
            }
        });


        //手机号
        edt_consignee_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter already caps input at 11. This removes the character at index
                // 11 from any longer text. The deletion is itself an edit, so `afterTextChanged`
                // runs again before `phone` is stored.
                if (s.length() > 11) {
                    s.delete(11, 12);
                }
                phone = s.toString();
                setBtnClickable();
            }
        });

        //详细地址
        edt_consignee_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                address = s.toString();
                setBtnClickable();
            }
        });

        //快捷识别栏
        edt_address_quickly.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The identify button is clickable only while the quick box holds text. The empty
                // state uses the paler orange background.
                if (s.length() > 0) {
                    btn_submit_address.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange));
                    btn_submit_address.setTextColor(getResources().getColor(R.color.colorBasicWhite));
                    btn_submit_address.setClickable(true);
                } else {
                    btn_submit_address.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange_fdd37f));
                    btn_submit_address.setTextColor(getResources().getColor(R.color.colorBasicWhite));
                    btn_submit_address.setClickable(false);
                }
            }
        });
    }

    /**
     * Recomputes the save button state from the mirrored `name`, `phone` and `address` fields. For
     * example, with name "Li", a 10-digit phone and address "Room 1", the last block disables the
     * button because the phone length is not 11.
     */
    private void setBtnClickable() {
        if (name == null || name.equals("")) {
            btn_keep.setClickable(false);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_keep.setTextColor(getResources().getColor(R.color.black999));
        } else {
            btn_keep.setClickable(true);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_keep.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        }
        if (phone.length() == 11 && phone != null) {
            btn_keep.setClickable(true);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_keep.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_keep.setClickable(false);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_keep.setTextColor(getResources().getColor(R.color.black999));
        }
        // 三项都填好才可保存(前两个判断的结果会被这里覆盖)
        if (address == null || address.equals("") || name == null || name.equals("") || phone.length() != 11) {
            btn_keep.setClickable(false);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_keep.setTextColor(getResources().getColor(R.color.black999));
        } else {
            btn_keep.setClickable(true);
            btn_keep.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_keep.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        }
    }


    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_consignee_region://区域选择
                    // Skips opening a dialog when the activity is already finishing, since its
                    // window may no longer accept one.
                    if (JNAddChooseConsigneeActivity.this.isFinishing()) {
                        return;
                    }
                    openDialog();
                    break;
                case R.id.btn_submit_address://快捷识别
                    // This local `address` shadows the field of the same name, so the detail
                    // address mirror is left untouched.
                    String address = edt_address_quickly.getText().toString();
                    // The loading dialog is dismissed by either `setIdentifyAddress` or
                    // `setIdentifyAddressError`.
                    showLoading("地址识别");
                    addChoosePresenter.getIdentifyAddress(address);
                    break;
                case R.id.btn_keep://点击保存
                    // Re-reads and trims the input, overwriting the untrimmed value the watcher
                    // stored.
                    name = edt_consignee_name.getText().toString().trim();
                    if (name == null || name.equals("")) {
                        Tip.show("联系人不能为空");
                        return;
                    }
                    phone = edt_consignee_phone.getText().toString().trim();
                    // Any number that `DevicesUtil.isMobile` rejects stops the save here with an
                    // error tip.
                    if (!DevicesUtil.isMobile(phone)) {
                        Tip.show("手机号码错误");
                        return;
                    }
                    if (phone == null && phone.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    // The check uses the area label rather than `region`. The label is filled by
                    // both the selector and identification, and it is cleared when identification
                    // finds no id.
                    String addressDel = tv_consignee_region.getText().toString().trim();
                    if (TextUtils.isEmpty(addressDel)) {
                        Tip.show("收货区域不能为空");
                        return;
                    }
                    String detailAddress = edt_consignee_address.getText().toString().trim();
                    if (TextUtils.isEmpty(detailAddress)) {
                        Tip.show("详细地址不能为空");
                        return;
                    }
                    // Checked after trimming, on top of the 150-character input filter.
                    if (detailAddress.length() > 150) {
                        Tip.show("详细地址最多150个字");
                        return;
                    }
                    Logger.t(TAG).d("姓名："+name + "手机号码：" + phone + "地区：" + region + "详细地址：" + detailAddress);
                    // Region comes either from the selector (street or county id) or from quick
                    // identification (street or district id).
                    addChoosePresenter.addConsignee(name, phone, region, detailAddress, 0, 1);
                    // Loading is shown after the request is issued; `setConsignee` or
                    // `setConsigneeError` dismisses it.
                    showLoading("添加微商收货地址");
                    break;
            }
        }
    };

    /**
     * 打开地址选择对话框。
     */
    private void openDialog() {
        // Inflates a fresh dialog layout on every open, while the selector inside it is reused.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_jnadress, null);
        bgSetDialog = new ButtomDialogView(this, view, false, false);

        frameLayout = (FrameLayout) view.findViewById(R.id.address);
        // Moves the shared selector view into this dialog's frame.
        frameLayout.addView(selector.getView());

        lay_close = (LinearLayout) view.findViewById(R.id.lay_close);
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框；编辑状态下清空已选区域。
                if (bgSetDialog.isShowing()) {
                    bgSetDialog.dismiss();
                    // Detaches the selector view so that the next `openDialog` can add it to a new
                    // frame without a parent conflict.
                    frameLayout.removeAllViews();
                    bgSetDialog.cancel();
                    bgSetDialog = null;
                    if (isEdit) {
                        province = "";
                        city = "";
                        district = "";
                        street = "";
                        tv_consignee_region.setText("");
                    }
                }
            }
        });
        // The dialog stays open until the close row is tapped or `onAddressSelected` closes it.
        bgSetDialog.show();
    }

    @Override
    public void setConsignee(AddChooseBean addChooseBean) {
        dismissLoading();
        // Error code 0 means the address was added, so the screen closes. Otherwise the server
        // description is shown, and concatenating with "" turns a null description into the text
        // "null".
        if (addChooseBean.getError_code() == 0) {
            Tip.show("新增地址成功");
            finish();
        } else {
            Tip.show("" + addChooseBean.getError_desc());
        }
    }

    @Override
    public void setConsigneeError(String message) {
        // Shows the failure message after dismissing the loading dialog opened by save.
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setIdentifyAddress(IdentifyAddressBean identifyAddressBean) {
        dismissLoading();
        // Logs the whole identification response as JSON.
        Gson gson = new Gson();
        String str = gson.toJson(identifyAddressBean);
        Logger.d(str);
        // Code 0 is success. The `setText` calls below fire the text watchers, so the mirrored
        // fields and the save button state update as well.
        if (identifyAddressBean.getCode() == 0) {
            edt_consignee_name.setText(identifyAddressBean.getData().getContact_name());
            edt_consignee_phone.setText(identifyAddressBean.getData().getContact_mobile());
            // Joins the four names with single spaces, for example "A B C D". A null name appears
            // as the text "null".
            String receivingAddress = identifyAddressBean.getData().getProvince_name() + " " +
                    identifyAddressBean.getData().getCity_name() + " " +
                    identifyAddressBean.getData().getDistrict_name() + " " +
                    identifyAddressBean.getData().getStreet_name();
            tv_consignee_region.setText("" + receivingAddress);
            edt_consignee_address.setText(identifyAddressBean.getData().getAddress());
            // Prefer the street id and fall back to the district id. If both are empty, region
            // and the area text are cleared so an area must be picked. BigInteger throws
            // NumberFormatException on non-numeric text.
            if (!TextUtils.isEmpty(identifyAddressBean.getData().getStreet())) {
                region = new BigInteger(identifyAddressBean.getData().getStreet());
            } else if (!TextUtils.isEmpty(identifyAddressBean.getData().getDistrict())) {
                region = new BigInteger(identifyAddressBean.getData().getDistrict());
            } else {
                region = null;
                tv_consignee_region.setText("");
            }
        } else {
            // On a nonzero code the response message is shown and no inputs are changed.
            Tip.show(identifyAddressBean.getMsg());
        }
    }

    @Override
    public void setIdentifyAddressError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setPresenter(AddChoosePresenterProtocol.Presenter presenter) {
        // Stores the presenter that the click handler uses for identification and saving.
        addChoosePresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        // `loadingMsg` is not used, and each call assigns a new dialog to `mLoadingDialog`.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Dismisses whichever dialog `showLoading` stored last.
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContextFromView() {
        // Lets the presenter obtain a context from this view.
        return this;
    }

    /**
     * 选择结束后显示所选区域，并以街道id（无街道时为区县id）作为地区。
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        String fullAddress = "";
        String fullName = "";
        fullAddress += (province == null ? "" : province.name);
        fullAddress += (city == null ? "" : ("\n" + city.name));
        fullAddress += (county == null ? "" : ("\n" + county.name));
        fullAddress += (street == null ? "" : ("\n" + street.name));
        fullName += (province == null ? "" : (long) (province.id));
        fullName += (city == null ? "" : ("\n" + city.id));
        fullName += (county == null ? "" : ("\n" + county.id));
        fullName += (street == null ? "" : ("\n" + street.id));
        fullName += "";
        tv_consignee_region.setText("" + province.name + " " + city.name + " " + county.name + (street == null ? "" : " " + street.name));
        // The saved region is the street id, or the county id when the area has no street level.
        // The text above is the names joined with single spaces, e.g. "A B C D".
        region = new BigInteger(String.valueOf(street == null ? county.id : street.id));
        // Closes the dialog after a pick and removes the selector view so that the next
        // `openDialog` can add it again.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
    }
}
