/*
 * Collects shop registration details and submits them as JSON through the registered presenter:
 * contact name, an 11-digit mobile, shop name, a region from an address picker, a street address,
 * a store type and an optional referee phone. On start it clears the stored login keys from
 * SPUtils, so a session is only rebuilt after submission succeeds. A successful shop update stores
 * the token and its time, then requests the user profile. The profile reply fills SPUtils, hands a
 * combined object to the first embedded web view through getUserInfo, finishes the activity and
 * posts login events. Leaving by the back key or the title back control calls loginCancel in that
 * web view instead.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JNAddressProvider;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.GetUserProfileBean;
import com.alritra.shop.common.api.bean.StoreTypeBean;
import com.alritra.shop.common.api.bean.UserShopResultBean;
import com.alritra.shop.common.presenter.registered.RegisteredPresenter;
import com.alritra.shop.common.presenter.registered.RegisteredPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.StoreTypeAdapter;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JNRegisteredActivity extends BActivity implements RegisteredPresenterProtocol.View, OnAddressSelectedListener {
    public static final String TAG = "JNRegisteredActivity";
    EditText edt_username;
    EditText edt_userphone;
    TextView tv_address;
    EditText edt_address_street;
    TextView tv_store_type;
    EditText edt_referees_phone;
    EditText edt_shopname;
    Button btn_submit;

    /**
     * Mirrors of the edit fields, kept current by the text watchers so setBtnClickable can judge
     * the form without reading the views; submit re-reads and trims them.
     */
    String contact_name = "";
    String contact_mobile = "";
    /**
     * Region ids from the address picker, stored as strings and empty until a region is chosen;
     * _street stays empty when the picker returns no street.
     */
    String _province = "";
    String _city = "";
    String _district = "";
    String _street = "";
    String address = "";
    String storeType = "";
    String sales_mobile = "";
    String shopname = "";
    String old_user_id = "";
    String user_id = "";
    String user_name = "";
    String token = "";
    String mUserInfo = "";
    String provinceName = "";
    String cityName = "";
    String districtName = "";
    String streetName = "";
    String sign_type = "";
    /**
     * Defaults to 2 and is overwritten by the "identity" intent extra, which uses the same
     * default, then sent unchanged as "identity" in the request.
     */
    int identity = 2;
    RegisteredPresenterProtocol.Presenter registeredPresenter;
    public AddressSelector selector;
    public FrameLayout frameLayout;
    LinearLayout lay_close;
    ButtomDialogView mStoreTypeDialog;
    ButtomDialogView bgSetDialog;
    /**
     * Filled once in onCreate; its order matches the dialog's ListView rows, so the position from
     * onItemClick indexes it directly.
     */
    List<StoreTypeBean> list = new ArrayList<>();

    /**
     * Only read when the region picker is closed; while it is false, closing the picker keeps the
     * region already chosen.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the presenter is set because it reads the intent extras and binds
        // every view that the listeners and setBtnClickable use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnregistered);
        initView();
        this.setPresenter(new RegisteredPresenter(this));
        StoreTypeBean storeTypeBean = new StoreTypeBean();
        storeTypeBean.setId("1");
        storeTypeBean.setName("餐饮");
        StoreTypeBean storeTypeBean1 = new StoreTypeBean();
        storeTypeBean1.setId("2");
        storeTypeBean1.setName("水果店");
        StoreTypeBean storeTypeBean2 = new StoreTypeBean();
        storeTypeBean2.setId("3");
        storeTypeBean2.setName("KTV");
        StoreTypeBean storeTypeBean3 = new StoreTypeBean();
        storeTypeBean3.setId("4");
        storeTypeBean3.setName("其他");
        StoreTypeBean storeTypeBean4 = new StoreTypeBean();
        storeTypeBean4.setId("5");
        storeTypeBean4.setName("微商");
        StoreTypeBean storeTypeBean5 = new StoreTypeBean();
        storeTypeBean5.setId("6");
        storeTypeBean5.setName("超市");
        StoreTypeBean storeTypeBean6 = new StoreTypeBean();
        storeTypeBean6.setId("7");
        storeTypeBean6.setName("农贸市场");
        StoreTypeBean storeTypeBean7 = new StoreTypeBean();
        storeTypeBean7.setId("8");
        storeTypeBean7.setName("个人");

        // The explicit indexes run 0 to 7 in order, so this is the same as appending; ids "1" to
        // "8" later become the integer store_type through Integer.valueOf.
        list.add(0, storeTypeBean);
        list.add(1, storeTypeBean1);
        list.add(2, storeTypeBean2);
        list.add(3, storeTypeBean3);
        list.add(4, storeTypeBean4);
        list.add(5, storeTypeBean5);
        list.add(6, storeTypeBean6);
        list.add(7, storeTypeBean7);

        // Each stored login key is removed with the commit flag set, so the removal is written
        // before the form is used and old session values can't leak into the new registration.
        SPUtils.getInstance().remove("token", true);
        SPUtils.getInstance().remove("token_json", true);
        SPUtils.getInstance().remove("userinfo", true);
        SPUtils.getInstance().remove("account", true);
        SPUtils.getInstance().remove("city_code", true);
        SPUtils.getInstance().remove("user_type", true);
        SPUtils.getInstance().remove("user_id", true);
        SPUtils.getInstance().remove("site_code", true);
        SPUtils.getInstance().remove("user_name", true);
        // One selector is created per activity and reused: openDialog attaches its view to each
        // new dialog, and the view is detached again when a region is picked or the dialog is
        // closed.
        selector = new AddressSelector(this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
    }

    public void initView() {
        tv_title.setText("店铺资料");
        // Finishes first, then asks the first web view to run loginCancel; any exception, such as
        // an empty list on get(0), is swallowed so leaving never fails.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // A missing extra leaves the string null, and JSONObject.put with a null value drops that
        // key, so the request then has no user_id, token or user_name entry.
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        token = getIntent().getStringExtra("token");
        mUserInfo = getIntent().getStringExtra("mUserInfo");
        sign_type = getIntent().getStringExtra("sign_type");
        identity = getIntent().getIntExtra("identity", 2);

        tv_address = findViewById(R.id.tv_address);
        btn_submit = findViewById(R.id.btn_submit);
        edt_userphone = findViewById(R.id.edt_userphone);
        // Length filters cap input as it is typed: 11 for both phone numbers, 25 for the contact
        // name, 150 for the street address and 50 for the shop name.
        edt_userphone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_username = findViewById(R.id.edt_username);
        edt_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        edt_address_street = findViewById(R.id.edt_address_street);
        edt_address_street.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        tv_store_type = findViewById(R.id.tv_store_type);
        edt_referees_phone = findViewById(R.id.edt_referees_phone);
        edt_referees_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_shopname = findViewById(R.id.edt_shopname);
        edt_shopname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        tv_address.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);
        tv_store_type.setOnClickListener(onClick);

        StringUtils.setEditTextInhibitInputSpeChat(edt_userphone);
        StringUtils.setEditTextInhibitInputSpace(edt_userphone);

        // Only afterTextChanged is used in each watcher: it copies the text into its mirror field
        // and recomputes the submit button state.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims a twelfth character if one gets past the filter, e.g. "138001380001" loses
                // its last digit; the deletion changes the Editable, which fires this watcher
                // again with 11 characters.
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
        // Catches region text set by onAddressSelected or cleared on close; the setText there runs
        // before the ids are updated, so this call sees the old ids and onAddressSelected calls
        // setBtnClickable again afterwards.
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

    /**
     * Checks the fields in a fixed order: name, mobile length, shop name, region ids, store type.
     * The first field that fails greys out and disables the button and returns, so the button ends
     * enabled only if all pass. For example, name "Li" with a 10-digit mobile stops at the second
     * check. The street address and referee phone don't affect the state; submit validates the
     * address itself.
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
            return;
        }
        // Only the length is checked here, so any 11 characters enable the button; the mobile
        // format is checked later by DevicesUtil.isMobile on submit.
        if (contact_mobile.length() == 11 && contact_mobile != null) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
            return;
        }
        if (!TextUtils.isEmpty(shopname)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
            return;
        }

        // Street is not required: province, city and district ids alone satisfy the region check.
        if (!TextUtils.isEmpty(_province) &&
                !TextUtils.isEmpty(_city) && !TextUtils.isEmpty(_district)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
            return;
        }
        if (!TextUtils.isEmpty(storeType)) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
    }

    /**
     * Builds a fresh dialog and adapter on each call. Closing the dialog or tapping the dim area
     * leaves the current store type unchanged; picking a row sets storeType to the row's id and
     * shows its name.
     */
    private void openStoreTypeDialog() {
        View StoreTypeView = LayoutInflater.from(this).inflate(R.layout.layout_store_type, null);
        mStoreTypeDialog = new ButtomDialogView(activity, StoreTypeView, true, true);
        ListView listview = StoreTypeView.findViewById(R.id.listview);
        LinearLayout layout_dimss = StoreTypeView.findViewById(R.id.layout_dimss);
        // This local lay_close belongs to the store type layout and is separate from the field
        // that openDialog assigns.
        LinearLayout lay_close = StoreTypeView.findViewById(R.id.lay_close);
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStoreTypeDialog.isShowing()) {
                    mStoreTypeDialog.dismiss();
                }
                setBtnClickable();
            }
        });
        layout_dimss.setOnClickListener(new View.OnClickListener() {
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
                StoreTypeBean storeTypeBean = list.get(position);
                storeType = storeTypeBean.getId();
                tv_store_type.setText(storeTypeBean.getName());
                setBtnClickable();
                if (mStoreTypeDialog.isShowing()) {
                    mStoreTypeDialog.dismiss();
                }
            }
        });
        mStoreTypeDialog.show();
    }

    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_store_type:
                    // The isFinishing guard stops a dialog from being shown while the activity is
                    // closing, when its window may no longer accept one.
                    if (!isFinishing()) {
                        openStoreTypeDialog();
                    }
                    break;
                case R.id.tv_address:
                    if (!isFinishing()) {
                        openDialog();
                    }
                    break;
                // Each check reads the view again, shows a Tip and returns on failure, so no
                // request is built until every required field passes.
                case R.id.btn_submit:
                    //联系人
                    contact_name = edt_username.getText().toString().trim();
                    if (contact_name.length() == 0 || contact_name == null) {
                        Tip.show("联系人不能为空");
                        return;
                    }
                    //电话
                    contact_mobile = edt_userphone.getText().toString().trim();
                    if (!DevicesUtil.isMobile(contact_mobile)) {
                        Tip.show("手机号码错误");
                        return;
                    }
                    if (contact_mobile.length() == 0 || contact_mobile.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    //店铺名称
                    shopname = edt_shopname.getText().toString();
                    if (shopname.length() == 0 || shopname == null) {
                        Tip.show("店铺名称不能为空");
                        return;
                    }

                    //所在区域
                    String addressDel = tv_address.getText().toString().trim();
                    if (TextUtils.isEmpty(addressDel)) {
                        Tip.show("店铺所在区域不能为空");
                        return;
                    }
                    //详细地址
                    address = edt_address_street.getText().toString().trim();
                    if (address.length() == 0 || address.equals("")) {
                        Tip.show("详细地址不能为空");
                        return;
                    }
                    // storeType can only be set by a row click in the store type dialog, so a
                    // non-empty value is always one of the numeric ids "1" to "8".
                    if (storeType.length() == 0 || storeType.equals("")) {
                        Tip.show("店铺类型不能为空");
                        return;
                    }
                    //推荐人电话
                    sales_mobile = edt_referees_phone.getText().toString().trim();

                    JSONObject root = new JSONObject();
                    try {
                        root.put("contact_name", contact_name);
                        root.put("contact_mobile", contact_mobile);
                        root.put("shop_name", shopname);
                        root.put("province", _province);
                        root.put("city", _city);
                        root.put("district", _district);
                        root.put("street", _street);
                        root.put("address", address);
                        root.put("store_type", Integer.valueOf(storeType));
                        root.put("token", token);
                        root.put("sales_mobile", sales_mobile);
                        root.put("user_id", user_id);
                        root.put("user_name", user_name);
                        // g_uuid and g_devicetype both carry the fixed value "android"; g_version
                        // is the app's version name.
                        root.put("g_uuid", "android");
                        root.put("g_devicetype", "android");
                        root.put("g_version", DevicesUtil.getVerName(activity));
                        root.put("identity", identity);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is serialized before the token is removed, so the request body
                    // still holds the token and only the logged copy lacks it.
                    String rootJson = root.toString();
                    // the token is kept out of the log
                    root.remove("token");
                    Logger.d(root.toString());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rootJson);
                    // The loading dialog stays up until the shop update fails, returns a non-zero
                    // code, or the follow-up profile request completes.
                    registeredPresenter.getShopUpdate(requestBody);
                    showLoading("提交");
                    break;
            }

        }
    };
    // 加载弹出框
    private void openDialog() {
        // Each call creates a new bottom dialog around the shared selector view; that view must
        // have no parent when it is added, which is why every close path calls removeAllViews
        // first.
        Log.d("openDialog", "openDialog");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_jnadress_other, null);
        //底部弹出框
        bgSetDialog = new ButtomDialogView(this, view,
                false, false);
        frameLayout = view.findViewById(R.id.address);
        frameLayout.addView(selector.getView());

        lay_close = view.findViewById(R.id.lay_close);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("完善资料");
        // Detaches the selector view, closes the dialog and drops the reference, so the next
        // openDialog starts from a new dialog.
        lay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgSetDialog.isShowing()) {
                    frameLayout.removeAllViews();
                    bgSetDialog.dismiss();
                    bgSetDialog.cancel();
                    bgSetDialog = null;
                    // Only when isEdit is set does closing also clear the region ids and text,
                    // which then disables submit through the tv_address watcher.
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

    @Override
    public void setShopUpdate(UserShopResultBean userShopResultBinding) {
        // Code 0 means the shop was saved; any other code ends the loading dialog and shows the
        // server message, with "" turning a null message into "null".
        Logger.t(TAG).d("setShopUpdate:" + userShopResultBinding.toString());
        switch (userShopResultBinding.getCode()) {
            case 0:
                // The token and a local "yyyy-MM-dd HH:mm:ss" timestamp are stored before the
                // profile request, because that request's header reads the token from SPUtils.
                SPUtils.getInstance().put("token", token);
                DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
                // token 先存好：资料接口的请求头从 SPUtils 读 token
                registeredPresenter.getUserProfile(
                        DevicesUtil.getVerName(activity),
                        "android",
                        "android", token);
                break;
            default:
                dismissLoading();
                Tip.show("" + userShopResultBinding.getMsg());
                break;
        }
    }

    @Override
    public void setShopUpdateError(String msg) {
        // A network or parsing failure of the shop update ends loading and shows the presenter's
        // message; the stored keys stay cleared.
        dismissLoading();
        Tip.show(msg);
    }

    @Override
    public void setUserProfile(String userProfileInfo) {
        // Loading ends before parsing, so it is dismissed whether the profile succeeds or reports
        // an error code.
        dismissLoading();
        Logger.t(TAG).json(userProfileInfo);
        GetUserProfileBean userProfileBean = new Gson().fromJson(
                userProfileInfo,
                GetUserProfileBean.class);
        // error_code 0 stores city, site, id, type and username; the username is also saved as
        // contacts_mobile.
        if (userProfileBean.getError_code() == 0) {
            SPUtils.getInstance().put("city_code", userProfileBean.getUser().getSales_site().getCity());//获取用户城市
            SPUtils.getInstance().put("site_code", userProfileBean.getUser().getSales_site().getSite_code());
            SPUtils.getInstance().put("user_id", userProfileBean.getUser().getId() + "");
            SPUtils.getInstance().put("user_type", userProfileBean.getUser().getUser_type() + "");
            SPUtils.getInstance().put("user_name", userProfileBean.getUser().getUsername());
            SPUtils.getInstance().put("contacts_mobile", userProfileBean.getUser().getUsername());
            String newUserInfo = new Gson().toJson(userProfileBean);
            Logger.t(TAG).json(newUserInfo);
            Logger.t(TAG).json(mUserInfo.toString());
            // Combines sign_type, the sign_res object parsed from the mUserInfo extra, is_login
            // false and the raw profile as signData. If mUserInfo isn't valid JSON, the
            // JSONException stops the puts there, leaving only sign_type.
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("sign_type", sign_type);
                userInfo.put("sign_res", new JSONObject(mUserInfo));
                userInfo.put("is_login", false);
                userInfo.put("signData", new JSONObject(userProfileInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.t(TAG).json(userInfo.toString());
            try {
                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                if (weblist != null) {
                    // The object's JSON text is placed directly into the getUserInfo call as its
                    // argument; failures, including an empty web view list, are swallowed.
                    weblist.get(0).evalJS("javascript:getUserInfo(" + userInfo + ")");
                }
            } catch (Exception e) {
            }
            // The activity finishes before the events are posted; finish only schedules the close,
            // so all three events are still sent from this call.
            JNRegisteredActivity.this.finish();
            EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
            EventBus.getDefault().post(new MessageEvent("FinishLogin"));
            EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
        } else {
            // A non-zero error code shows error_desc and keeps the activity open, with the shop
            // already saved and the token already stored.
            Tip.show(userProfileBean.getError_desc());
        }
    }

    @Override
    public void setUserProfileError(String msg) {
        // Profile request failure only ends loading and shows the message; the token saved in
        // setShopUpdate remains.
        dismissLoading();
        Tip.show(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(RegisteredPresenterProtocol.Presenter presenter) {
        // Called once from onCreate; the submit handler and setShopUpdate both call through this
        // reference.
        this.registeredPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        // loadingMsg is not shown; each call replaces mLoadingDialog, and dismissLoading closes
        // whichever dialog was created last.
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
        // The activity itself serves as the context for the presenter.
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the normal back handling and then calls loginCancel in the first web
        // view, mirroring the title back control; returning true consumes the key so super never
        // sees it.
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
        String msg = (province == null ? "" : province.name) +
                (city == null ? "" : "\n" + city.name) +
                (county == null ? "" : "\n" + county.name) +
                (street == null ? "" : "\n" + street.name);
        String msg1 = (province == null ? "" : (Object) Long.valueOf(province.id)) +
                (city == null ? "" : "\n" + city.id) +
                (county == null ? "" : "\n" + county.id) +
                (street == null ? "" : "\n" + street.id) + "";
        // Province, city and county names are joined with single spaces and the street is added
        // only if present, e.g. three levels give "A B C" and four give "A B C D".
        tv_address.setText(province.name + " " + city.name + " " + county.name + (street == null ? "" : " " + street.name));
        // Ids are stored as decimal strings, e.g. an id of 110000 becomes "110000", and are sent
        // as string values in the request JSON.
        _province = String.valueOf(province.id);
        _city = String.valueOf(city.id);
        _district = String.valueOf(county.id);
        _street = street == null ? "" : String.valueOf(street.id);
        // Closes the picker the same way as its close button, but keeps the new selection; the
        // selector view is detached so openDialog can attach it again.
        if (bgSetDialog.isShowing()) {
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog = null;
        }
        // Needed because the tv_address watcher fired before the ids above were updated, so it
        // judged the form with the old region.
        setBtnClickable();
    }
}
