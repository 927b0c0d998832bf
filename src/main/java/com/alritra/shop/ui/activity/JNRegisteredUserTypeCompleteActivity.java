/*
 * Collects the region for a newly registered user and pushes the signed-in profile to the embedded
 * web page. Tapping the address field opens a bottom dialog that hosts an address selector, and
 * the chosen region ids are kept in fields. Submitting posts those ids with the token and identity
 * through the presenter. A success reply saves the token and fetches the profile, and a successful
 * profile is stored in SPUtils and sent to the first webview by JavaScript. The activity then
 * finishes and posts login events over EventBus.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alritra.shop.common.api.bean.UserShopResultBean;
import com.alritra.shop.common.presenter.registered.RegisteredPresenter;
import com.alritra.shop.common.presenter.registered.RegisteredPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter's View callbacks and receives the selector's choice directly. The
 * underscored region fields and tv_address are the shared state between the dialog, the selector
 * callback and the submit handler.
 */
public class JNRegisteredUserTypeCompleteActivity extends BActivity implements RegisteredPresenterProtocol.View, OnAddressSelectedListener {
    public static final String TAG = "JNRegisteredUserTypeCompleteActivity";
    RegisteredPresenterProtocol.Presenter registeredPresenter;
    RelativeLayout rel_address;
    TextView tv_address;
    Button btn_submit;
    /**
     * Falls back to 1 when the launching intent carries no "identity" extra, and is sent unchanged
     * in the update request.
     */
    int identity = 1;
    ButtomDialogView bgSetDialog; //底部弹出框
    public FrameLayout frameLayout;
    LinearLayout lay_close;
    public AddressSelector selector;
    String provinceName = "";
    String cityName = "";
    String districtName = "";
    String streetName = "";
    /**
     * These hold the numeric ids of the chosen region as strings, not the names. Each stays ""
     * until a level is chosen and becomes "" again when that level comes back null.
     */
    String _province ="";
    String _city= "";
    String _district="";
    String _street= "";
    /**
     * These are filled from intent extras in initView; mUserInfo is later parsed as a JSON object
     * for the web page.
     */
    String user_id ="";
    String user_name = "";
    String token ="";
    String mUserInfo = "";
    String sign_type = "";
    boolean isEdit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnregistered_user_type_complete);
        // The presenter is handed back through setPresenter, so registeredPresenter is set before
        // initView or any click can use it.
        setPresenter(new RegisteredPresenter(this));
        initView();
    }
    public  void initView(){
        tv_title.setText("完善资料");

        rel_address = (RelativeLayout) findViewById(R.id.rel_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        tv_address.setOnClickListener(onClick);
        btn_submit.setOnClickListener(onClick);

        identity = getIntent().getIntExtra("identity",1);
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        token = getIntent().getStringExtra("token");
        mUserInfo = getIntent().getStringExtra("mUserInfo");
        sign_type = getIntent().getStringExtra("sign_type");

        // A single selector is built per activity and its view is moved into each new dialog, so
        // its state carries over between openings.
        selector = new AddressSelector(JNRegisteredUserTypeCompleteActivity.this);
        selector.setAddressProvider(new JNAddressProvider());
        selector.setOnAddressSelectedListener(this);
    }
    /**
     * This one listener serves both the address field and the submit button, dispatching on the
     * view id.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent intent = null;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit: {
                    String address = tv_address.getText().toString().trim();
                    // Blocks a request with no region, whatever the button's clickable state is.
                    if (TextUtils.isEmpty(address)) {
                        Tip.show("收货所在区域不能为空");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // If a put throws, the stack trace is printed and the request still goes out
                    // with the keys added so far.
                    try {
                        jsonObject.put("province", _province);
                        jsonObject.put("city", _city);
                        jsonObject.put("district", _district);
                        jsonObject.put("street",_street );
                        jsonObject.put("token", token);
                        jsonObject.put("g_uuid", "android");
                        jsonObject.put("g_devicetype", "android");
                        jsonObject.put("g_version", DevicesUtil.getVerName(BActivity.activity));
                        jsonObject.put("identity", identity);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.t(TAG).json(jsonObject.toString());
                    // Sends the object as a UTF-8 JSON body, e.g.
                    // {"province":"11","city":"1101",...,"identity":1}.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    registeredPresenter.getShopUpdate(body);
                    // The loading dialog stays up until a callback dismisses it: an update error,
                    // a non-zero update code, or either profile outcome.
                    showLoading("提交");
                }
                break;

                case R.id.tv_address: {
                    // Showing a dialog on a finishing activity can fail with a window-token error,
                    // so the tap is ignored then.
                    if (!isFinishing())openDialog();
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * 地址弹框
     */
    private void openDialog() {
        Log.d("openDialog", "openDialog");
        View view = LayoutInflater.from(this)
                .inflate(R.layout.activity_jnadress_other, null);
        // A fresh dialog and layout are built on every opening; only the selector view is reused.
        bgSetDialog =  new ButtomDialogView(this, view, false, false);

        frameLayout = (FrameLayout) view.findViewById(R.id.address);
        // An Android view can have only one parent, so the selector view must be removed from this
        // frame before a later dialog can add it again.
        frameLayout.addView(selector.getView());
        lay_close = (LinearLayout) view.findViewById(R.id.lay_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("完善资料");
        lay_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing empties the frame to free the selector view, drops the dialog reference,
                // and then refreshes the button from the current address text.
                if(bgSetDialog.isShowing()){
                    frameLayout.removeAllViews();
                    bgSetDialog.dismiss();
                    bgSetDialog.cancel();
                    bgSetDialog = null;
                    if(isEdit){
                        _province = "";
                        _city = "";
                        _district = "";
                        _street = "";
                        tv_address.setText("");
                    }
                    Log.d("openDialog",_province+"-"+_city+"-"+_district+"-"+_street);
                    setBtnClickable();
                }
            }
        });
        bgSetDialog.show();
    }

    /**
     * 设置提交按钮是否可点击
     */
    private void setBtnClickable(){
        // Only the trimmed text of tv_address decides the state: empty text makes the button
        // unclickable and greyed, anything else enables it.
        String address = tv_address.getText().toString().trim();
        if(!TextUtils.isEmpty(address)){
            btn_submit.setClickable(true);
            btn_submit.setBackground(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        }else{
            btn_submit.setClickable(false);
            btn_submit.setBackground(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
    }

    @Override
    public void setShopUpdate(UserShopResultBean userShopResultBean) {
        Gson gson = new Gson();
        String json = gson.toJson(userShopResultBean);
        Logger.t(TAG).json(json);
        if(userShopResultBean.getCode()==0){
            // Records the moment the token was saved, formatted like "yyyy-MM-dd HH:mm:ss" in the
            // device's default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            SPUtils.getInstance().put("token_time",sdf.format(date));
            SPUtils.getInstance().put("token",token);
            // token 先存好：资料接口的请求头从 SPUtils 读 token
            registeredPresenter.getUserProfile(DevicesUtil.getVerName(activity),"android","android",token);
        }else{
            dismissLoading();
            Tip.show(""+userShopResultBean.getMsg());
        }
    }

    @Override
    public void setShopUpdateError(String error_msg) {
        dismissLoading();
        Tip.show(error_msg);
    }

    @Override
    public void setUserProfile(String data) {
        dismissLoading();
        Logger.t(TAG).json(data);
        Gson gson = new Gson();
        GetUserProfileBean bean = gson.fromJson(data,GetUserProfileBean.class);
        if(bean.getError_code()==0){
            // These keys are read elsewhere as the logged-in session; user_id and user_type are
            // stored as strings built from their values.
            SPUtils.getInstance().put("city_code",bean.getUser().getSales_site().getCity());
            SPUtils.getInstance().put("user_id",""+bean.getUser().getId());
            SPUtils.getInstance().put("user_type",""+bean.getUser().getUser_type());
            SPUtils.getInstance().put("user_name",bean.getUser().getUsername());
            SPUtils.getInstance().put("site_code",bean.getUser().getSales_site().getSite_code());
            // The username is saved as the contact mobile as well.
            SPUtils.getInstance().put("contacts_mobile",bean.getUser().getUsername());
            String minfo = new Gson().toJson(bean);
            Logger.t(TAG).json(minfo);
            Logger.t(TAG).json(mUserInfo.toString());

            JSONObject jsonObject = new JSONObject();
            // If mUserInfo or data is not valid JSON, the stack trace is printed and the object
            // keeps only the keys put before the failure.
            try {
                jsonObject.put("sign_type",sign_type);
                jsonObject.put("sign_res",new JSONObject(mUserInfo));
                jsonObject.put("is_login",false);
                jsonObject.put("signData",new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.t(TAG).json(jsonObject.toString());

            ArrayList<IWebview> webviews = SDK.obtainAllIWebview();
            // The object's text is inlined as the argument, so the page runs
            // getUserInfo({"sign_type":...,"is_login":false,...}) in the first webview returned by
            // the SDK.
            webviews.get(0).evalJS("javascript:getUserInfo(" + jsonObject + ")");

            // The activity finishes first, then the events go out. These events let subscribers
            // close the login screen and refresh login and socket state.
            finish();
            //关闭登录页面
            EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
            EventBus.getDefault().post(new MessageEvent("FinishLogin"));
            EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
        }else{
            Tip.show(bean.getError_desc());
        }
    }

    @Override
    public void setUserProfileError(String error_msg) {
        dismissLoading();
        Tip.show(error_msg);

    }

    @Override
    public void setPresenter(RegisteredPresenterProtocol.Presenter mPresenter) {
        registeredPresenter = mPresenter;
    }

    @Override
    public void showLoading(String msg) {
        // The message argument is not used; every call shows the same loading dialog.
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

        String address = (province == null ? "" : province.name) +
                (city == null ? "" : "\n" + city.name) +
                (county == null ? "" : "\n" + county.name) +
                (street == null ? "" : "\n" + street.name);

        // Joins the ids the same way, but the result is not read afterwards.
        String ids = (province == null ? "" : province.id) +
                (city == null ? "" : "\n" + city.id) +
                (county == null ? "" : "\n" + county.id) +
                (street == null ? "" : "\n" + street.id) + "";
        tv_address.setText(address.replace("\n", " "));
        _province = province == null ? "" : String.valueOf(province.id);
        _city = city == null ? "" : String.valueOf(city.id);
        _district = county == null ? "" : String.valueOf(county.id);
        _street = street == null ? "" : String.valueOf(street.id);
        // Closes the dialog the same way the close button does, so the selector view is free for
        // the next opening.
        if(bgSetDialog.isShowing()){
            frameLayout.removeAllViews();
            bgSetDialog.dismiss();
            bgSetDialog.cancel();
            bgSetDialog= null;
        }
        // Runs after the text is set, so a non-empty selection enables submit.
        setBtnClickable();
    }
}
