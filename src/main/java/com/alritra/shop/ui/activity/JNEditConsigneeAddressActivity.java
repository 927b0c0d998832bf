/*
 * Edits one saved consignee address. The record passed in the intent extra "consignees" fills the
 * form, and its street or district ID seeds regionsIds. Tapping the region text opens a bottom
 * dialog that hosts a single reusable AddressSelector, and a pick there replaces regionsIds. Save
 * validates the fields and asks the presenter to update. Delete asks it to remove the record. The
 * presenter reports back through the set* callbacks, which hide the loading dialog and either
 * finish the screen or show the error text.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.OrederPreOnBehalfBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.presenter.consignee.EdtChoosePresenter;
import com.alritra.shop.common.presenter.consignee.EdtChoosePresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.orhanobut.logger.Logger;

import java.math.BigInteger;

public class JNEditConsigneeAddressActivity extends BActivity implements EdtChoosePresenterProtocol.View,OnAddressSelectedListener {
    /**
     * Assigned by setPresenter during onCreate; each save and delete goes through it, and its
     * answers arrive in the set* callbacks below.
     */
    EdtChoosePresenterProtocol.Presenter edtChoosePresenter;


    /**
     * Built anew each time openDialog runs; the close handlers only dismiss it, while
     * onAddressSelected dismisses it and drops the reference.
     */
    ButtomDialogView bgSetDialog;
    public FrameLayout frameLayout;
    public AddressSelector selector;
    LinearLayout lay_close;

    private ClearEditText edt_consignee_name, edt_consignee_phone, edt_consignee_address;
    TextView tv_consignee_region;
    Button btn_keep, btn_del;
    OrederPreOnBehalfBean.Receivers consignees;
    /**
     * Read on save: when null, the save sends regionsIds as the region; otherwise the save sends
     * this value's decimal string.
     */
    BigInteger region;
    String provinceName = "", cityName = "", districtName = "", streetName = "", province = "",
            city = "", district = "", street = "", address = "";
    /**
     * Stays 0 when no record was passed; delete is skipped at 0, and update sends whatever value
     * is held.
     */
    int consigneesId = 0;
    /**
     * regionsIds is the last-level region ID sent on save, first taken from the passed record and
     * then overwritten by each pick in the dialog.
     */
    String regionsId = "", regionsIds = "", name = "", phone = "", newAddress = "";
    public static final String TAG = "JNEditConsigneeAddressActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnedit_consignee_address);
        setPresenter(new EdtChoosePresenter(this));
        // Runs after setContentView because initView looks up the views of that layout.
        initView();
    }

    public void initView() {
        tv_title.setText("编辑地址");
        edt_consignee_name = (ClearEditText) findViewById(R.id.edt_consignee_name);
        // The filters cap typing at 25 characters for the name, 11 for the phone and 150 for the
        // address, the same limit the save handler checks.
        edt_consignee_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        edt_consignee_phone = (ClearEditText) findViewById(R.id.edt_consignee_phone);
        edt_consignee_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_consignee_address = (ClearEditText) findViewById(R.id.edt_consignee_address);
        edt_consignee_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        tv_consignee_region = (TextView) findViewById(R.id.tv_consignee_region);
        btn_keep = (Button) findViewById(R.id.btn_keep);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_keep.setOnClickListener(onClick);
        btn_del.setOnClickListener(onClick);
        tv_consignee_region.setOnClickListener(onClick);

        // Reads the Receivers object stored as a Serializable under "consignees"; when it is
        // absent, the fields stay empty and consigneesId stays 0.
        consignees = (OrederPreOnBehalfBean.Receivers)
                getIntent().getExtras().getSerializable("consignees");

        if (consignees != null) {
            consigneesId = consignees.getAddress_id();
            edt_consignee_name.setText(consignees.getContact_name());
            edt_consignee_phone.setText(consignees.getContact_mobile());
            edt_consignee_address.setText(consignees.getAddress());
            // The region names are joined with no separator, so a province "A" and a city "B" show
            // as "AB".
            String address = consignees.getProvince_name() + consignees.getCity_name() + consignees.getDistrict_name() + consignees.getStreet_name();
            tv_consignee_region.setText(address);
        }

        // last-level region ID: street if present, otherwise district
        if (consignees != null) {
            regionsIds = !TextUtils.isEmpty(consignees.getStreet()) ? consignees.getStreet()
                    : consignees.getDistrict();
        }

        Logger.t(TAG).d("最后一级地区ID：" + regionsIds);

        // Created once and reused: each dialog adds the selector's view to its FrameLayout, and
        // clearing that layout on close detaches the view, since an Android View can have only one
        // parent at a time.
        selector = new AddressSelector(JNEditConsigneeAddressActivity.this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);

    }

    private void openDialog() {
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.activity_jnadress, null);
        bgSetDialog = new ButtomDialogView(this, viewDialog, false, false);
        frameLayout = (FrameLayout) viewDialog.findViewById(R.id.address);
        frameLayout.addView(selector.getView());
        lay_close = viewDialog.findViewById(R.id.lay_close);
        LinearLayout layout_dimss = (LinearLayout) viewDialog.findViewById(R.id.layout_dimss);
        layout_dimss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog alone would leave the selector view attached to the old
                // FrameLayout, so it is removed as well.
                if (bgSetDialog.isShowing()) {
                    bgSetDialog.dismiss();
                    frameLayout.removeAllViews();
                }
            }
        });
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgSetDialog.isShowing()) {
                    bgSetDialog.dismiss();
                    frameLayout.removeAllViews();
                }
            }
        });

        bgSetDialog.show();
    }


    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_keep:
                    // The checks run in order and stop at the first failure, showing its tip; the
                    // loading dialog appears only after all of them pass.
                    name = edt_consignee_name.getText().toString();
                    if (name == null || name.equals("")) {
                        Tip.show("联系人不能为空");
                        return;
                    }
                    // Only the phone is trimmed before the empty check and the
                    // DevicesUtil.isMobile check.
                    phone = edt_consignee_phone.getText().toString().trim();
                    if (phone == null || phone.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    if (!DevicesUtil.isMobile(phone)) {
                        Tip.show("手机号码错误");
                        return;
                    }
                    address = edt_consignee_address.getText().toString();
                    if (address == null || address.equals("")) {
                        Tip.show("详细地址不能为空");
                        return;
                    }
                    if (address.length() > 150) {
                        Tip.show("详细地址最多150个字");
                        return;
                    }
                    showLoading("编辑地址-更新地址");
                    if (region == null) {
                        // With no new region held, this sends regionsIds, which is either the
                        // street or district ID from the record or the ID chosen in the dialog,
                        // parsed as a decimal BigInteger.
                        edtChoosePresenter.updateConsignee(consigneesId, name, phone, new BigInteger(regionsIds), address);
                        Logger.t(TAG).d("新的最后一级地区ID：" + region + " ---- 旧最后一级地区ID：" + regionsIds);
                    } else {
                        String newRegion = "";
                        if (regionsIds.equals(String.valueOf(region))) {
                            newRegion = regionsIds;
                        } else {
                            newRegion = String.valueOf(region);
                        }
                        Logger.t(TAG).d("新的最后一级地区ID：" + newRegion + " ---- 旧最后一级地区ID：" + regionsIds);
                        edtChoosePresenter.updateConsignee(consigneesId, name, phone, new BigInteger(newRegion), address);
                    }

                    break;
                case R.id.btn_del:
                    // Deletion needs a known record, so a click with consigneesId 0 does nothing.
                    if (consigneesId != 0) {
                        showLoading("编辑地址-删除地址");
                        edtChoosePresenter.deleteConsignee(consigneesId);
                    }

                    break;
                case R.id.tv_consignee_region:
                    // Skips building the dialog while the activity is finishing.
                    if (!isFinishing()) {
                        openDialog();
                    }
                    break;

            }

        }
    };


    @Override
    public void setDeleteConsignee(PhpBaseBean deleteConsignee) {
        dismissLoading();
        // Code 0 means the delete succeeded; the screen then closes without setting a result,
        // unlike a successful update.
        if (deleteConsignee.getCode() == 0) {
            finish();
        } else {
            Tip.show("" + deleteConsignee.getMessage());
        }
    }

    @Override
    public void setDeleteConsigneeError(String msg) {
        dismissLoading();
        Tip.show(msg + "");
    }

    @Override
    public void setUpdateConsignee(ConsigneeListBean updateConsignee) {
        dismissLoading();
        // On success the screen returns RESULT_OK with the ID as a string extra "address_id", so
        // an ID of 42 is sent as "42".
        if (updateConsignee.getError_code() == 0) {
            Tip.show("修改成功");
            Logger.t(TAG).d("address id" + ": == " + consigneesId);
            Intent intent = new Intent();
            intent.putExtra("address_id", consigneesId + "");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Tip.show(updateConsignee.getError_desc() + "");
        }
    }

    @Override
    public void setUpdateConsigneeError(String msg) {
        dismissLoading();
        Tip.show(msg + "");
    }

    @Override
    public void setPresenter(EdtChoosePresenterProtocol.Presenter presenter) {
        this.edtChoosePresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Each call stores a new dialog in mLoadingDialog, so dismissLoading closes only the most
        // recently created one.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String info) {
    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Missing levels are dropped, and the remaining names are joined by newlines; the setText
        // below turns those into spaces, so "P\nC\nD" shows as "P C D".
        String address = (province == null ? "" : province.name) + (city == null ? "" : "\n" + city.name) + (county == null ? "" : "\n" + county.name) + (street == null ? "" : "\n" + street.name);
        String code = (province == null ? "" : province.id) + (city == null ? "" : "\n" + city.id) + (county == null ? "" : "\n" + county.id) + (street == null ? "" : "\n" + street.id) + "";
        tv_consignee_region.setText(address.replace("\n", " "));
        // A new pick replaces the region sent on save with the street ID, or the county ID when
        // there is no street, so saving after a selection sends the chosen region instead of the
        // region the screen opened with.
        if (street != null) {
            regionsIds = String.valueOf(street.id);
        } else if (county != null) {
            regionsIds = String.valueOf(county.id);
        }
        // After a pick the dialog is closed, its FrameLayout releases the selector view, and the
        // reference is cleared, so the next tap on the region text builds a fresh dialog.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
    }
}
