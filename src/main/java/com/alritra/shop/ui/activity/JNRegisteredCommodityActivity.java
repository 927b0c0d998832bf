/*
 * Collects a user's shop profile and submits it as one JSON request through the registered
 * presenter. The profile covers contact name and phone, shop name, region, street address, store
 * type, referrer phone and up to five shop photos. onCreate clears stored login keys, builds the
 * fixed store-type list and creates one address selector. initView wires text watchers that keep
 * the field mirrors current and re-run setBtnClickable. Photos flow from a permission check to a
 * picker to onActivityResult, which uploads each file and appends the returned server paths to
 * successUrl; the grid adapter shows that list and the submit check requires it. A successful shop
 * update stores the token and requests the user profile, and setUserProfile stores profile fields,
 * hands a combined JSON to the first web view's getUserInfo, finishes and posts three EventBus
 * events.
 */
package com.alritra.shop.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JNAddressProvider;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.GetUserProfileBean;
import com.alritra.shop.common.api.bean.ImagesUploadBean;
import com.alritra.shop.common.api.bean.StoreTypeBean;
import com.alritra.shop.common.api.bean.UserShopResultBean;
import com.alritra.shop.common.presenter.registered.RegisteredPresenter;
import com.alritra.shop.common.presenter.registered.RegisteredPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.FullyGridLayoutManager;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.GridImageAdapter;
import com.alritra.shop.ui.adapter.StoreTypeAdapter;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rxhttp.wrapper.param.RxHttp;

/*
* 完善资料
* */
public class JNRegisteredCommodityActivity extends BActivity implements RegisteredPresenterProtocol.View, OnAddressSelectedListener {
    /**
     * Tag passed to Logger and Log calls in this screen.
     */
    public static final String TAG = "JNRegisteredCommodityActivity";
    /**
     * Input fields bound in initView; the phone and referrer fields are capped at 11 characters,
     * the name at 25, the street at 150 and the shop name at 50.
     */
    EditText edt_username, edt_userphone, edt_address_street, edt_shopname
            , edt_referees_phone;
    TextView tv_address, tv_store_type;
    Button btn_submit;
    ButtomDialogView selectorImgDialog, bgSetDialog, mStoreTypeDialog;
    LinearLayout lay_close;
    /**
     * Form values. The text watchers and the submit handler fill the text values. _province,
     * _city, _district and _street hold region ids as strings, set only in onAddressSelected.
     * storeType holds the chosen StoreTypeBean id. An empty string means "not set", which
     * setBtnClickable and the submit checks both test for.
     */
    String contact_name = "", contact_mobile = "", _province = "", _city = ""
            , _district = "", _street = "", address = "", storeType = ""
            , sales_mobile = "", shopname = "";
    RegisteredPresenterProtocol.Presenter registeredPresenter;
    /**
     * Filled from Intent extras in initView. An absent string extra yields null and replaces the
     * "" default. token, user_id and user_name go into the request body, and mUserInfo is parsed
     * as a JSON object in setUserProfile.
     */
    String user_id = "", user_name = "", token = "", mUserInfo = "", sign_type = "";
    public FrameLayout frameLayout;
    /**
     * Sent as "identity" in the request body; initView overrides it with the Intent extra, which
     * also falls back to 3.
     */
    int identity = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnregistered_commodity);
        // initView must run before the presenter exists because it calls initWidget, which reads
        // maxSelectNum while it still holds its field default of 5.
        initView();
        setPresenter(new RegisteredPresenter(this));
        // The eight store types are built in code with ids "1" to "8". The ids must stay numeric
        // strings because the submit handler converts storeType with Integer.valueOf, so "6" is
        // sent as 6.
        StoreTypeBean itemModel = new StoreTypeBean();
        itemModel.setId("1");
        itemModel.setName("餐饮");
        StoreTypeBean itemModel2 = new StoreTypeBean();
        itemModel2.setId("2");
        itemModel2.setName("水果店");
        StoreTypeBean itemModel3 = new StoreTypeBean();
        itemModel3.setId("3");
        itemModel3.setName("KTV");
        StoreTypeBean itemModel4 = new StoreTypeBean();
        itemModel4.setId("4");
        itemModel4.setName("其他");
        StoreTypeBean itemModel5 = new StoreTypeBean();
        itemModel5.setId("5");
        itemModel5.setName("微商");
        StoreTypeBean itemModel6 = new StoreTypeBean();
        itemModel6.setId("6");
        itemModel6.setName("超市");
        StoreTypeBean itemModel7 = new StoreTypeBean();
        itemModel7.setId("7");
        itemModel7.setName("农贸市场");
        StoreTypeBean itemModel8 = new StoreTypeBean();
        itemModel8.setId("8");
        itemModel8.setName("个人");
        // Each index equals the list's current size, so these inserts simply append in order. List
        // position is what the store-type dialog maps a tapped row back through.
        list.add(0, itemModel);
        list.add(1, itemModel2);
        list.add(2, itemModel3);
        list.add(3, itemModel4);
        list.add(4, itemModel5);
        list.add(5, itemModel6);
        list.add(6, itemModel7);
        list.add(7, itemModel8);
        // Removes the stored login keys, each with an immediate commit. Of these, "token" is
        // written again only in setShopUpdate, and the user and site keys only in setUserProfile
        // after a successful submission.
        SPUtils.getInstance().remove("token", true);
        SPUtils.getInstance().remove("token_json", true);
        SPUtils.getInstance().remove("userinfo", true);
        SPUtils.getInstance().remove("account", true);
        SPUtils.getInstance().remove("city_code", true);
        SPUtils.getInstance().remove("user_type", true);
        SPUtils.getInstance().remove("user_id", true);
        SPUtils.getInstance().remove("site_code", true);
        SPUtils.getInstance().remove("user_name", true);
        // A single selector for the activity's lifetime. openDialog attaches its view to each new
        // dialog, and registering this activity as listener routes picks to onAddressSelected.
        selector = new AddressSelector(JNRegisteredCommodityActivity.this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
        // maxSelectNum is the remaining picker quota, always derived as the 5-photo cap minus
        // photos already uploaded; it starts at the full cap.
        maxSelectNum = _maxSelectNum;
    }

    public void initView() {
        // tv_title and lay_back are not declared here, so they come from BActivity.
        tv_title.setText("店铺资料");
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then asks the first web view to run loginCancel. Any exception
                // from reaching the web view is swallowed, so closing never depends on it.
                finish();
                try {
                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:loginCancel()");
                    }
                } catch (Exception e) {
                }
            }
        });
        // Launch parameters for this screen; see the field comments for where each one ends up.
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        token = getIntent().getStringExtra("token");
        mUserInfo = getIntent().getStringExtra("mUserInfo");
        sign_type = getIntent().getStringExtra("sign_type");
        identity = getIntent().getIntExtra("identity", 3);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edt_userphone = (EditText) findViewById(R.id.edt_userphone);
        edt_userphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        edt_address_street = (EditText) findViewById(R.id.edt_address_street);
        edt_address_street.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        tv_store_type = (TextView) findViewById(R.id.tv_store_type);
        edt_referees_phone = (EditText) findViewById(R.id.edt_referees_phone);
        edt_referees_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_shopname = (EditText) findViewById(R.id.edt_shopname);
        edt_shopname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The recycler must be bound before initWidget, which installs its layout manager and
        // adapter.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        initWidget();
        // All three clickable views share one listener that dispatches on view id.
        tv_address.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);
        tv_store_type.setOnClickListener(onClick);
        StringUtils.setEditTextInhibitInputSpeChat(edt_userphone);
        StringUtils.setEditTextInhibitInputSpace(edt_userphone);
        // Each watcher copies the field text into its mirror string and re-evaluates the submit
        // button, so the button's look follows typing without waiting for submit.
        edt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contact_name = s.toString();
                setBtnClickable();
            }
        });
        edt_userphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Backs up the 11-character LengthFilter. If the text reaches 12 characters, the
                // character at index 11 is removed. The deletion re-enters this watcher with the
                // shortened text, which then reaches the assignment.
                if (s.length() > 11) {
                    s.delete(11, 12);
                }
                contact_mobile = s.toString();
                setBtnClickable();
            }

        });
        edt_shopname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shopname = s.toString();
                setBtnClickable();
            }
        });
        edt_address_street.addTextChangedListener(new TextWatcher() {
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
        // The region label has no mirror string; the ids are set in onAddressSelected. This
        // watcher only re-runs the button check whenever the label text changes.
        tv_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnClickable();
            }
        });

    }

    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The isFinishing guard keeps a dialog from being shown on an activity that is already
            // closing; the store-type branch below does the same.
            if (id == R.id.tv_address) {
                if (!isFinishing()) {
                    openDialog();
                }
            } else if (id == R.id.btn_submit) {
                // Submit runs the checks in a fixed order: contact, phone format, phone empty,
                // shop name, region label, street, store type, referrer empty, referrer format,
                // photos. The first failure shows a tip and returns without sending anything.
                contact_name = edt_username.getText().toString().trim();
                if (contact_name.length() == 0 || contact_name == null) {
                    Tip.show("联系人不能为空");
                    return;
                }
                contact_mobile = edt_userphone.getText().toString().trim();
                if (!DevicesUtil.isMobile(contact_mobile)) {
                    Tip.show("手机号码错误");
                    return;
                }
                if (contact_mobile.length() == 0 || contact_mobile.equals("")) {
                    Tip.show("手机号码不能为空");
                    return;
                }
                shopname = edt_shopname.getText().toString();
                if (shopname.length() == 0 || shopname == null) {
                    Tip.show("店铺名称不能为空");
                    return;
                }
                // The region check tests the visible label, not the stored ids.
                String addressDel = tv_address.getText().toString().trim();
                if (TextUtils.isEmpty(addressDel)) {
                    Tip.show("店铺所在区域不能为空");
                    return;
                }
                address = edt_address_street.getText().toString().trim();
                if (address.length() == 0 || address.equals("")) {
                    Tip.show("详细地址不能为空");
                    return;
                }
                if (storeType.length() == 0 || storeType.equals("")) {
                    Tip.show("店铺类型不能为空");
                    return;
                }
                sales_mobile = edt_referees_phone.getText().toString().trim();
                if (sales_mobile.length() == 0 || sales_mobile.equals("")) {
                    Tip.show("推荐人不能为空");
                    return;
                }
                if (!DevicesUtil.isMobile(sales_mobile)) {
                    Tip.show("推荐人手机号码错误");
                    return;
                }
                // At least one photo must have finished uploading; successUrl holds server paths,
                // not local files.
                if (successUrl.size() == 0) {
                    Tip.show("门店图片不能为空");
                    return;
                }
                // Builds the request body. It sends the ids rather than the names, store_type as
                // an integer, fixed "android" values for g_uuid and g_devicetype, the app version
                // name, and the uploaded paths as physical_store_img.
                JSONObject reqBody = new JSONObject();
                reqBody.put("contact_name", contact_name);
                reqBody.put("contact_mobile", contact_mobile);
                reqBody.put("shop_name", shopname);
                reqBody.put("province", _province);
                reqBody.put("city", _city);
                reqBody.put("district", _district);
                reqBody.put("street", _street);
                reqBody.put("address", address);
                reqBody.put("store_type", Integer.valueOf(storeType));
                reqBody.put("token", token);
                reqBody.put("sales_mobile", sales_mobile);
                reqBody.put("user_id", user_id);
                reqBody.put("user_name", user_name);
                reqBody.put("g_uuid", "android");
                reqBody.put("g_devicetype", "android");
                reqBody.put("g_version", DevicesUtil.getVerName(activity));
                reqBody.put("identity", identity);
                reqBody.put("physical_store_img", successUrl);
                // The loading dialog shown here stays up across both the shop update and the
                // follow-up profile request. It is dismissed in setShopUpdate only on failure,
                // otherwise in the profile callbacks.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqBody.toJSONString());
                registeredPresenter.getShopUpdate(requestBody);
                showLoading("提交");
            } else if (id == R.id.tv_store_type) {
                if (!isFinishing()) {
                    openStoreTypeDialog();
                }
            }
        }
    };
    /**
     * The store types built in onCreate. The store-type adapter displays this list and the item
     * click indexes into it by position.
     */
    List<StoreTypeBean> list = new ArrayList();

    //店铺类型
    private void openStoreTypeDialog() {
        // Inflates a fresh view and dialog on every call, so mStoreTypeDialog always refers to the
        // latest one.
        View StoreTypeView = LayoutInflater.from(this).inflate(R.layout.layout_store_type, null);
        mStoreTypeDialog = new ButtomDialogView(this, StoreTypeView, true, true);
        ListView listview = (ListView) StoreTypeView.findViewById(R.id.listview);
        LinearLayout layout_dimss = (LinearLayout) StoreTypeView.findViewById(R.id.layout_dimss);
        LinearLayout lay_close = (LinearLayout) StoreTypeView.findViewById(R.id.lay_close);
        // Both close paths dismiss only if the dialog is showing, then re-run the button check,
        // even though no selection changed.
        lay_close.setOnClickListener(new View.OnClickListener() {//选项列表界面关闭按钮
            @Override
            public void onClick(View v) {
                if (mStoreTypeDialog.isShowing()) {
                    mStoreTypeDialog.dismiss();
                }
                setBtnClickable();
            }
        });
        layout_dimss.setOnClickListener(new View.OnClickListener() {//点击空白区域关闭
            @Override
            public void onClick(View v) {
                if (mStoreTypeDialog.isShowing()) {
                    mStoreTypeDialog.dismiss();
                }
                setBtnClickable();
            }
        });

        StoreTypeAdapter storeTypeAdapter = new StoreTypeAdapter(activity, list);

        listview.setAdapter(storeTypeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes into list directly, which holds because the adapter was
                // given this same list.
                StoreTypeBean item = list.get(position);
                storeType = item.getId();
                tv_store_type.setText(item.getName());
                setBtnClickable();
                if (mStoreTypeDialog.isShowing()) {
                    mStoreTypeDialog.dismiss();
                }
            }
        });
        mStoreTypeDialog.show();
    }


    /*--------------------图片选择器---------------------------*/
    boolean IS_WRITE_EXTERNAL_STORAGE = false;
    /**
     * Per-request grant flags, reset at the start of each add-photo tap.
     */
    boolean IS_CAMERA = false;
    /**
     * Remaining photo quota passed to the gallery picker as its maximum.
     */
    private int maxSelectNum = 5;
    /**
     * Total photo cap; the quota is recomputed from it after every upload or delete.
     */
    private int _maxSelectNum = 5;
    /**
     * Server paths of uploaded photos. This exact list is handed to the grid adapter and submitted
     * with the form, so adding or removing here changes what both see.
     */
    private List<String> successUrl = new ArrayList<>();
    private GridImageAdapter adapter;
    private RecyclerView mRecyclerView;
    public GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //动态申请权限
            RxPermissions rxPermission = new RxPermissions(JNRegisteredCommodityActivity.this);
            // Storage and camera are requested separately. Each callback sets its own flag and
            // opens the image dialog only when both flags are true, so with both granted the
            // dialog opens once, from whichever result arrives second. A denial shows a toast and
            // leaves its flag false.
            IS_WRITE_EXTERNAL_STORAGE = false;
            IS_CAMERA = false;
            // 申请多个权限。
            rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            Log.d("nimei", JSON.toJSONString(permission));
                            if (permission.granted) {//允许权限
                                // `permission.name` is granted !
                                IS_WRITE_EXTERNAL_STORAGE = true;
                                if (IS_CAMERA && IS_WRITE_EXTERNAL_STORAGE) {
                                    openImageDialog();
                                }
                            } else {
                                IS_WRITE_EXTERNAL_STORAGE = false;
                                Toast.makeText(JNRegisteredCommodityActivity.this, "请开启当前应用的存储权限。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            rxPermission.requestEach(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            Log.d("nimei", JSON.toJSONString(permission));
                            if (permission.granted) {//允许权限
                                // `permission.name` is granted !
                                IS_CAMERA = true;
                                if (IS_CAMERA && IS_WRITE_EXTERNAL_STORAGE) {
                                    openImageDialog();
                                }
                            } else {
                                IS_CAMERA = false;
                                Toast.makeText(JNRegisteredCommodityActivity.this, "请开启当前应用的相机权限。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    };
    private void initWidget() {
        // Four-column grid; the adapter is told the full 5-photo cap as its limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(JNRegisteredCommodityActivity.this, onAddPicClickListener);
        // The adapter shares successUrl, so later changes to the list show up after a notify call.
        adapter.setList(successUrl);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                if (successUrl.size() > 0) {
                    int mediaType = PictureConfig.TYPE_IMAGE;
                    if (mediaType == PictureConfig.TYPE_IMAGE) {
                        // 预览图片
                        List<LocalMedia> selectLook = new ArrayList<>();
                        // Each path is wrapped in a LocalMedia so the picker's external preview
                        // can open the whole set at the tapped position.
                        for (String str : successUrl) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(str);
                            selectLook.add(localMedia);
                        }
                        PictureSelector.create(JNRegisteredCommodityActivity.this).externalPicturePreview(position, selectLook);
                    }
                }
            }
        });
        adapter.setOnItemDelClickListener(new GridImageAdapter.OnItemDelClickListener() {
            @Override
            public void onItemDelClick(int position, View v) {
                // Removes the path, then notifies the removal and the shift of later items so
                // positions stay aligned. The quota is then recomputed: with 3 photos, deleting
                // one leaves 2 and a quota of 5 - 2 = 3.
                successUrl.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, successUrl.size());
                Log.i("delete position:", adapter + "--->remove after:" + successUrl.size());
                maxSelectNum = _maxSelectNum - successUrl.size();
            }
        });
    }


    /**
     * Five chained checks, where each later step keeps the button enabled only if the previous
     * step left it clickable. The result is the AND of: contact name non-empty, phone exactly 11
     * characters, shop name non-empty, province, city and district ids all non-empty, and a store
     * type chosen. Every step also sets the matching background and text colour. For example, a
     * name with a 7-character phone disables the button at step two, and it stays disabled.
     * Street, referrer and photos are not tested here; only submit checks them.
     */
    private void setBtnClickable() {
        if (!TextUtils.isEmpty(contact_name)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
        if (btn_submit.isClickable() && contact_mobile.length() == 11 && contact_mobile != null) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
        if (btn_submit.isClickable() && !TextUtils.isEmpty(shopname)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
        if (btn_submit.isClickable() && !TextUtils.isEmpty(_province) && !TextUtils.isEmpty(_city) && !TextUtils.isEmpty(_district)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
        if (btn_submit.isClickable() && !TextUtils.isEmpty(storeType)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
    }

    /*   打开地址*/
    public AddressSelector selector;

    /*
     * 打开图片资源
     * */
    private void openImageDialog() {
        // Builds a new bottom dialog on each call. Album and camera both dismiss it and return
        // their result through CHOOSE_REQUEST to onActivityResult.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog,
                null);
        selectorImgDialog = new ButtomDialogView(this, view, false, false);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorImgDialog.isShowing() && selectorImgDialog != null) {//取消操作
                    selectorImgDialog.dismiss();
                    selectorImgDialog.cancel();
                }
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectorImgDialog.isShowing() && selectorImgDialog != null) {//相册
                    selectorImgDialog.dismiss();
                }
                //相册选择图片
                PictureSelector.create(JNRegisteredCommodityActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .compress(true)// 是否压缩
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE or  PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorImgDialog.isShowing() && selectorImgDialog != null) {//拍照
                    selectorImgDialog.dismiss();
                }
                //相机拍照
                PictureSelector.create(JNRegisteredCommodityActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        });
        selectorImgDialog.show();
    }

    /*
     * 打开选择地址的Dialog
     * */
    private void openDialog() {
        Log.d("openDialog", "openDialog");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_jnadress_other,
                null);
        // Creates a new dialog per call and places the shared selector view inside it. An Android
        // view can have only one parent, so every close path removes it from frameLayout before
        // the next dialog can take it.
        bgSetDialog = new ButtomDialogView(this, view, false, false);
        frameLayout = (FrameLayout) view.findViewById(R.id.address);
        frameLayout.addView(selector.getView());
        lay_close = (LinearLayout) view.findViewById(R.id.lay_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("完善资料");
        lay_close.setOnClickListener(new View.OnClickListener() {//选项列表界面关闭按钮
            @Override
            public void onClick(View v) {
                // Closing removes the selector view, dismisses the dialog and drops the reference.
                // The isEdit branch clears the region ids and label, which fires the label watcher
                // and disables the button.
                if (bgSetDialog.isShowing()) {
                    frameLayout.removeAllViews();
                    bgSetDialog.dismiss();
                    bgSetDialog.cancel();
                    bgSetDialog = null;
                    if (isEdit) {
                        _province = "";
                        _city = "";
                        _district = "";
                        _street = "";
                        tv_address.setText("");
                    }
                }
                Log.d("openDialog", _province + "-" + _city + "-" + _district + "-" + _street);
            }
        });
        bgSetDialog.show();
    }

    boolean isEdit = false;


    @Override
    public void setShopUpdate(UserShopResultBean bean) {
        Logger.t(TAG).d("setShopUpdate:" + bean.toString());
        if (bean.getCode() == 0) {
            SPUtils.getInstance().put("token", token);
            DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
            // token 先存好：资料接口的请求头从 SPUtils 读 token
            registeredPresenter.getUserProfile(DevicesUtil.getVerName(activity), "android", "android", token);
        } else {
            dismissLoading();
            Tip.show("" + bean.getMsg());
        }
    }

    @Override
    public void setShopUpdateError(String msg) {
        dismissLoading();
        Tip.show(msg);
    }

    @Override
    public void setUserProfile(String bean) {
        dismissLoading();
        Logger.t(TAG).json(bean);
        GetUserProfileBean userInfoBean = new Gson().fromJson(bean, GetUserProfileBean.class);
        if (userInfoBean.getError_code() == 0) {
            SPUtils.getInstance().put("city_code", userInfoBean.getUser().getSales_site().getCity());
            SPUtils.getInstance().put("site_code", userInfoBean.getUser().getSales_site().getSite_code());
            SPUtils.getInstance().put("user_id", userInfoBean.getUser().getId() + "");
            SPUtils.getInstance().put("user_type", userInfoBean.getUser().getUser_type() + "");
            SPUtils.getInstance().put("user_name", userInfoBean.getUser().getUsername());
            SPUtils.getInstance().put("contacts_mobile", userInfoBean.getUser().getUsername());
            String userinfo = new Gson().toJson(userInfoBean);
            Logger.t(TAG).json(userinfo);
            Logger.t(TAG).json(mUserInfo.toString());
            // Bundles sign_type, the launch user info parsed as an object, is_login false, and the
            // raw profile response parsed as an object. If parsing throws, the stack trace is
            // printed and only the keys put before the failure are sent.
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("sign_type", sign_type);
                jsonObject.put("sign_res", new org.json.JSONObject(mUserInfo));
                jsonObject.put("is_login", false);
                jsonObject.put("signData", new org.json.JSONObject(bean));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.t(TAG).json(jsonObject.toString());
            try {
                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                if (weblist != null) {
                    // Passes the bundle as a JS object literal to getUserInfo in the first web
                    // view. Failures are swallowed so the screen still finishes.
                    weblist.get(0).evalJS("javascript:getUserInfo(" + jsonObject + ")");
                }
            } catch (Exception e) {
            }
            // The activity finishes, then three events are posted to EventBus: LOGIN_OK,
            // FinishLogin and Socket.
            finish();
            EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
            EventBus.getDefault().post(new MessageEvent("FinishLogin"));
            EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
        } else {
            // The error text comes from the profile payload's own error_desc field.
            Tip.show(userInfoBean.getError_desc());
        }
    }

    @Override
    public void setUserProfileError(String msg) {
        dismissLoading();
        Tip.show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(RegisteredPresenterProtocol.Presenter presenter) {
        registeredPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the normal back handling, then notifies the web view like the
        // title-bar back button. Returning true stops the default key handling from running a
        // second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            try {
                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                if (weblist != null) {
                    weblist.get(0).evalJS("javascript:loginCancel()");
                }
            } catch (Exception e) {
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        new StringBuilder().append(province == null ? "" : province.name)
                .append(city == null ? "" : "\n" + city.name)
                .append(county == null ? "" : "\n" + county.name)
                .append(street == null ? "" : "\n" + street.name).toString();

        new StringBuilder().append(province == null ? "" : province.id)
                .append(city == null ? "" : "\n" + city.id)
                .append(county == null ? "" : "\n" + county.id)
                .append(street == null ? "" : "\n" + street.id)
                .append("").toString();

        // Province and city are read without a null check, so the selector must supply both.
        // County and street may be null and are then omitted: province A, city B, no county, no
        // street shows "A B" and leaves _district empty, which keeps the submit button disabled.
        tv_address.setText((province.name + " " + city.name + (county == null ? "" : " " + county.name) + (street == null ? "" : " " + street.name)));
        _province = String.valueOf(province.id);
        _city = String.valueOf(city.id);
        _district = county == null ? "" : String.valueOf(county.id);
        _street = street == null ? "" : String.valueOf(street.id);
        // Detaches the selector view and drops the dialog, as the close button does, so the next
        // openDialog can attach the view again.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
        setBtnClickable();
    }


    /**
     * Popup built by showPop; closePopupWindow nulls it after dismissing.
     */
    private PopupWindow pop;

    /*******************************显示动画 *******************************************/
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants. The transparent
        // background lets outside touches dismiss the popup.
        pop = new PopupWindow(bottomView, -1, -2);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to half opacity while the popup shows; the dismiss listener restores
        // full opacity.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Same gallery and camera settings as openImageDialog, with both returning
                    // through CHOOSE_REQUEST.
                    case R.id.tv_album:
                        //相册选择图片
                        PictureSelector.create(JNRegisteredCommodityActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE or  PictureConfig.SINGLE
                                .compress(true)// 是否压缩
                                .isCamera(false)// 是否显示拍照按钮
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                    case R.id.tv_camera:
                        //相机拍照
                        PictureSelector.create(JNRegisteredCommodityActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                }
                // Runs after every button, cancel included, so any tap closes the popup.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    // 关闭popup window
    public void closePopupWindow() {
        // Nulling pop means a later showPop builds a fresh popup rather than reusing a dismissed
        // one.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }


    private List<LocalMedia> selectList;

    //选择图片后回调，上传所选图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result under CHOOSE_REQUEST is handled; cancelled picks leave
        // the photo state untouched.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            selectList = new ArrayList<>();
            uploadList = new ArrayList<>();
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            selectList.addAll(images);
            uploadPath = new ArrayList<>();
            for (LocalMedia media : selectList) {
                Log.i(TAG, "压缩::" + media.getCompressPath());
                Log.i(TAG, "原图::" + media.getPath());
                Log.i(TAG, "裁剪::" + media.getCutPath());
                // Prefers the compressed file and falls back to the original path when no
                // compressed path exists.
                if (null == media.getCompressPath() || media.getCompressPath().isEmpty()) {
                    uploadPath.add(media.getPath());
                } else {
                    uploadPath.add(media.getCompressPath());
                }
            }
            Log.i(TAG, "图片路径塞入数据中:" + JSON.toJSONString(uploadPath));
            // One multipart upload per file under form field "file". The progress callback runs on
            // the main thread, and its values are only read into locals.
            for (int i = 0; i < uploadPath.size(); i++) {
                Observable<String> upload = RxHttp.postForm("https://operation-api.shop.example/api/v3/common/images.upload")
                        .addFile("file", new File(uploadPath.get(i)))
                        .asUpload(progress -> {
                            int currentProgress = progress.getProgress(); //当前进度 0-100
                            long currentSize = progress.getCurrentSize(); //当前已上传的字节大小
                            long totalSize = progress.getTotalSize();     //要上传的总字节大小
                        }, AndroidSchedulers.mainThread());
                uploadList.add(upload);
            }
            showLoading("上传图片中...");
            // The uploads are merged, so successUrl gains paths in completion order, not selection
            // order. The 60-second timeout restarts after each result, so it limits the wait for
            // the next upload rather than the whole batch. Each non-blank response contributes the
            // first path in its data list.
            Observable.merge(uploadList)
                    .timeout(60, TimeUnit.SECONDS)//设置60秒后超时
                    .as(RxLife.as(this))//感知生命周期，页面销毁后，自动取消请求
                    .subscribe(s -> {
                        //输出每次请求回来的结果
                        if (!StringUtils.isBlank(s)) {
                            ImagesUploadBean imagesUploadBean = JSONObject.parseObject(s, ImagesUploadBean.class);
                            Logger.d("单个任务上传完成:" + JSON.toJSONString(imagesUploadBean));
                            successUrl.add(imagesUploadBean.getData().get(0).getPath());
                        }
                    }, throwable -> {
                        // On the first error the merged stream stops. Photos that already
                        // succeeded stay in successUrl, and the grid and quota are refreshed to
                        // match them.
                        Logger.d(JSON.toJSONString(throwable));
                        dismissLoading();
                        Tip.show("图片上传失败");
                        adapter.setList(successUrl);
                        adapter.notifyDataSetChanged();
                        maxSelectNum = _maxSelectNum - successUrl.size();
                    }, () -> {
                        // On completion it refreshes the grid and quota and clears the picker's
                        // cache files. For example, a quota of 3 with 3 successful uploads gives 5
                        // photos and a quota of 0.
                        dismissDialog(mLoadingDialog);
                        Logger.d("所有任务上传完成。");
                        adapter.setList(successUrl);
                        Log.d(TAG, "successUrl----" + successUrl);
                        adapter.notifyDataSetChanged();
                        Logger.d(successUrl);
                        maxSelectNum = _maxSelectNum - successUrl.size();
                        try {
                            PictureFileUtils.deleteCacheDirFile(JNRegisteredCommodityActivity.this);
                        } catch (Exception e) {

                        }
                    });

        }
    }

    /**
     * Local paths and upload streams for the latest picker result; onActivityResult replaces both
     * on each call.
     */
    List<String> uploadPath;
    List<Observable<String>> uploadList;
}
