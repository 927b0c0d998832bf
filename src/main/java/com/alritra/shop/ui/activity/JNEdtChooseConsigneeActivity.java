/*
 * Edits or deletes one saved consignee (delivery contact) that arrives as a serialized bean under
 * "consignees" in the launching intent. initView fills the name, phone and detailed-address fields
 * and the region label from that bean, and keeps the deepest region's code in regionsIds. Tapping
 * the region label opens a bottom dialog that hosts the address selector, and its
 * onAddressSelected callback replaces the label and regionsIds. The keep button checks the three
 * fields and passes the region code, parsed as a BigInteger, to the presenter's updateConsignee;
 * the delete button calls deleteConsignee. The presenter answers through the set...Consignee
 * callbacks, which close the loading dialog and either finish the screen or show the returned
 * message.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.alritra.shop.common.api.bean.ConsigneeBean;
import com.alritra.shop.common.api.bean.ConsigneeListBean;
import com.alritra.shop.common.api.bean.PhpBaseBean;
import com.alritra.shop.common.api.bean.RegRegions;
import com.alritra.shop.common.presenter.consignee.EdtChoosePresenter;
import com.alritra.shop.common.presenter.consignee.EdtChoosePresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.orhanobut.logger.Logger;

import java.math.BigInteger;

public class JNEdtChooseConsigneeActivity extends BActivity implements EdtChoosePresenterProtocol.View, OnAddressSelectedListener {

    public static final String TAG = "JNEdtChooseConsigneeActivity";

    private ClearEditText edt_consignee_name; // 联系人
    private ClearEditText edt_consignee_phone; //联系方式
    private ClearEditText edt_consignee_address;//楼番号
    TextView tv_consignee_region; //收货区域

    Button btn_del,btn_keep;
    String provinceName = "", cityName = "", districtName = "", streetName = "";
    String province = "",city = "",district = "",street = "";
    String address = "";

    /**
     * When true, closing the region dialog without choosing clears the stored province, city,
     * district and street and blanks the region label.
     */
    boolean isEdit = false;
    EdtChoosePresenterProtocol.Presenter edtChoosePresenter;
    ConsigneeBean consignees;
    /**
     * Stays 0 when no consignee bean was passed, and the delete button does nothing while it is 0.
     */
    int consigneesId = 0;
    String regionsId = "";
    /**
     * Code of the deepest region level, sent as the region id on save. It must be a decimal
     * integer string because it is parsed with new BigInteger, which throws on anything else,
     * including an empty string.
     */
    String regionsIds = "";

    String name = "";
    String phone = "";
    String newAddress = "";

    /**
     * When non-null, its decimal text is sent on save in place of regionsIds.
     */
    BigInteger region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnedt_choose_consignee);
        // Storing the presenter through setPresenter before initView means edtChoosePresenter is
        // set before any button can be clicked.
        setPresenter(new EdtChoosePresenter(this));
        initView();
    }

    public void initView() {
        tv_title.setText("编辑地址");

        edt_consignee_name = (ClearEditText) findViewById(R.id.edt_consignee_name);
        edt_consignee_phone = (ClearEditText) findViewById(R.id.edt_consignee_phone);
        edt_consignee_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_consignee_address = (ClearEditText) findViewById(R.id.edt_consignee_address);
        edt_consignee_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});//最大输入长度
        edt_consignee_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});//最大输入长度
        tv_consignee_region = (TextView) findViewById(R.id.tv_consignee_region);
        btn_keep = (Button) findViewById(R.id.btn_keep);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_keep.setOnClickListener(onClick);
        btn_del.setOnClickListener(onClick);
        tv_consignee_region.setOnClickListener(onClick);

        // getExtras() must return a bundle; if it holds no "consignees" entry, the fields stay
        // empty and consigneesId stays 0.
        consignees = (ConsigneeBean) getIntent().getExtras().getSerializable("consignees");

        String region_address = "";
        if (consignees != null) {
            consigneesId = consignees.getId();

            edt_consignee_name.setText(consignees.getName());
            edt_consignee_phone.setText(consignees.getMobile());
            edt_consignee_address.setText(consignees.getAddress());

            // Starts at index 1, so the first region entry is never shown. The names are joined
            // with no separator, so regions [A, B, C] display as "BC", and regionsIds ends up
            // holding C's code.
            for (int i = 1; i < consignees.getRegions().size(); i++) {
                region_address = region_address +
                        consignees.getRegions().get(i).getName();

                regionsIds = consignees.getRegions().get(i).getCode();
                Logger.t(TAG).d("地区ID：" + i + "====" + regionsIds);
            }
            tv_consignee_region.setText(region_address);
        }
        //取最后一级的ID传递
        if (consignees != null) {
            // Takes the last entry's code directly, which also covers a one-entry list where the
            // loop above never runs. The regions list must not be empty, or get(-1) throws.
            regionsIds = consignees.getRegions().get(consignees.getRegions().size() - 1).getCode();
        }
        Logger.t(TAG).d("最后一级地区ID：" + regionsIds);

        // 地址选择器
        selector = new AddressSelector(this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
    }

    ButtomDialogView bgSetDialog;
    LinearLayout lay_close;
    public FrameLayout frameLayout;
    public AddressSelector selector;

    /**
     * Inflates a new dialog layout on each call and attaches the one shared selector view to it.
     * Both close paths call removeAllViews before dismissing, because Android will not add a view
     * that still has a parent, and the next call needs to add it again.
     */
    private void openDialog() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.activity_jnadress, null);
        //弹窗选择地址
        bgSetDialog = new ButtomDialogView(this, view1, false, false);
        frameLayout = (FrameLayout) view1.findViewById(R.id.address);
        frameLayout.addView(selector.getView());
        lay_close = (LinearLayout) view1.findViewById(R.id.lay_close);
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgSetDialog.isShowing()) {
                    frameLayout.removeAllViews();
                    bgSetDialog.dismiss();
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
        bgSetDialog.show();
    }

    /**
     * One listener serves the keep button, the delete button and the region label, and it branches
     * on the view id.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_keep:
                    // 编辑地址-更新联系人地址
                    //姓名
                    name = edt_consignee_name.getText().toString().trim();
                    if (name == null || name.equals("")) {
                        Tip.show("联系人不能为空");
                        return;

                    } else if (name.length() > 25) {
                        Tip.show("联系人姓名最多25个字");
                        return;
                    }
                    //手机号
                    phone = edt_consignee_phone.getText().toString().trim();
                    phone = phone.trim();
                    if (!DevicesUtil.isMobile(phone)) {
                        Tip.show("请输入正确的手机格式");
                        return;
                    } else if (phone == null || phone.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    //详细地址
                    address = edt_consignee_address.getText().toString().trim();
                    if (address == null || address.equals("")) {
                        Tip.show("详细地址不能为空");
                        return;
                    } else if (address.length() > 150) {
                        Tip.show("详细地址最多150个字");
                        return;
                    }
                    // The loading dialog appears only after every check passes, and each presenter
                    // callback dismisses it.
                    showLoading("编辑地址-更新地址");
                    //新的地址ID，以下判断是否需要判断新idss
                    if (region == null) {
                        //没有选择省直接更新
                        edtChoosePresenter.updateConsignee(
                                consigneesId,
                                name,
                                phone,
                                new BigInteger(regionsIds),
                                address);
                        Logger.t(TAG).d("新的最后一级地区ID：" + null + " ---- 旧最后一级地区ID：" + regionsIds);

                    } else {
                        //市区id
                        String ids = "";
                        // Either branch leaves ids equal to the decimal text of region, so a new
                        // selection always takes the place of the stored code.
                        if (regionsIds.equals(String.valueOf(region))) {
                            ids = regionsIds;
                        } else {
                            ids = String.valueOf(region);
                        }
                        Logger.t(TAG).d("新的最后一级地区ID：" + ids + " ---- 旧最后一级地区ID：" + regionsIds);
                        edtChoosePresenter.updateConsignee(
                                consigneesId,
                                name,
                                phone,
                                new BigInteger(ids),
                                address);
                    }
                    break;

                case R.id.btn_del:
                    // 编辑地址-删除联系人地址
                    if (consigneesId != 0) {
                        showLoading("编辑地址-删除地址");
                        edtChoosePresenter.deleteConsignee(consigneesId);
                    }
                    break;

                case R.id.tv_consignee_region:
                    // 选择所在地区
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
        if (deleteConsignee.getCode() == 0) {
            finish();
        } else {
            Tip.show("" + deleteConsignee.getMessage());
        }
    }

    @Override
    public void setDeleteConsigneeError(String msg) {
        dismissLoading();
        Tip.show(msg);
    }

    @Override
    public void setUpdateConsignee(ConsigneeListBean updateConsignee) {
        dismissLoading();
        if (updateConsignee.getError_code() == 0) {
            Tip.show("修改成功");
            finish();
        } else {
            Tip.show("" + updateConsignee.getError_desc());
        }
    }

    @Override
    public void setUpdateConsigneeError(String msg) {
        dismissLoading();
        Tip.show(msg);
    }

    @Override
    public void setPresenter(EdtChoosePresenterProtocol.Presenter presenter) {
        this.edtChoosePresenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        String result = "";
        result += province == null ? "" : province.name;
        result += city == null ? "" : "\n" + city.name;
        result += county == null ? "" : "\n" + county.name;
        result += street == null ? "" : "\n" + street.name;
        // 显示省
        String ids = "";
        ids = province == null ? "" : String.valueOf(province.id);

        // 显示市
        ids = ids + (city == null ? "" : "\n" + city.id);

        // 显示区县
        ids = ids + (county == null ? "" : "\n" + county.id);
        // 街道
        ids = ids + (street == null ? "" : "\n" + street.id);
        ids = ids + "";

        // Reads province, city and county directly; the street level is optional.
        tv_consignee_region.setText(province.name + " " + city.name + " " + county.name + (street == null ? "" : " " + street.name));
        // The street id becomes the code sent on save. The county id is used when no street is
        // chosen or the street id's string form is empty.
        regionsIds = String.valueOf(street == null || String.valueOf(street.id).equals("") ? county.id : street.id);

        // Closes the dialog the same way the close button does, detaching the selector view so it
        // can be reused.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
    }
}
