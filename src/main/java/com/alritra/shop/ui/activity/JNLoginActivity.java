/*
 * Drives the login screen, which offers SMS-code login, password login and WeChat login, and turns
 * each server reply into either a saved session or a move to registration. Field watchers keep
 * phone mirrors and the login-button state current. Clicks validate the input and call the
 * presenter, whose answers come back through the setLoginSms, setLoginPwd, setMobileCode,
 * setValGraphicCode and setLoginWechatOpenId callbacks or their error counterparts. On a
 * successful existing-user login the token and user fields are written to SPUtils, the reply is
 * passed to the first embedded web view, RefreshLoginEvent messages are posted and the screen
 * closes. The "account" preference is shared state: it is cleared on creation, rewritten on every
 * phone edit, and read to prefill the other mode.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.Constant;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.api.bean.LoginSmsBean;
import com.alritra.shop.common.api.bean.UserTermsBean;
import com.alritra.shop.common.api.bean.WeiXinToken;
import com.alritra.shop.common.presenter.login.LoginPresenter;
import com.alritra.shop.common.presenter.login.LoginPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.DialogUtils;
import com.alritra.shop.common.utils.GraphicCodeDialog;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.sentry.SentryUtils;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ActivationCodeView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.alritra.shop.ui.widget.ShareDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 登录页面
 */
public class JNLoginActivity extends BActivity implements LoginPresenterProtocol.View {

    public static final String TAG = "JNLoginActivity";

    //验证码登录
    final static int TYPE_SMS_LOGIN = 0;
    //密码登录
    final static int TYPE_PASSWORD_LOGIN = 1;

    /**
     * edt_username and edt_password belong to the SMS panel (phone and 6-character code); the
     * edt_pws_ pair belongs to the password panel and is read only when password login is clicked.
     */
    ClearEditText edt_username, edt_password, edt_pws_username, edt_pws_password;
    Button btn_sendCode, btn_login;
    Button btn_pws_login;
    /**
     * Created only when the send-code reply asks for an image captcha; it stays null until then,
     * and its close button or a passed captcha in setValGraphicCode dismisses it.
     */
    GraphicCodeDialog codeDialog;
    /**
     * img_verification and edt_verification are bound from the captcha dialog's own view in
     * setMobileCode, not from the activity layout, so they are assigned only after that dialog has
     * been shown once.
     */
    ImageView img_verification;
    ActivationCodeView edt_verification;
    ImageView img_pws_eyes;
    TextView tv_forgot_password;
    TextView tv_clause;
    TextView tv_clause_two;
    TextView tv_password_login;
    TextView tv_quick_login;
    /**
     * The two mode panels: the mode links and the 1010 password reply show one and hide the other,
     * keeping them in step with mLoginType, which setLoginBtnClickable reads to pick the button it
     * updates.
     */
    View view_login_code;
    View view_login_password;
    LinearLayout lay_pws_eyes;
    LinearLayout lay_wechat_login;
    //定义眼睛显示状态
    private Boolean showPassword = true;
    /**
     * mPhoneNum and mPhoneNumTwo are live copies of the two phone fields, refreshed by their
     * TextWatchers and read by setLoginBtnClickable; mPwsMobile and mPwsPassword are captured only
     * when password login is clicked.
     */
    private String mPhoneNum = "";
    private String mPhoneNumTwo = "";
    private String mPwsMobile = "";
    private String mPwsPassword = "";
    //登录方式
    private int mLoginType = TYPE_SMS_LOGIN;
    //验证码
    private String mSms;
    //手机号码
    private String mMobile;
    /**
     * Assigned when a code is sent, either directly or after a passed captcha, and cancelled in
     * onDestroy; once created it stays assigned, because onFinish cancels it without clearing the
     * field.
     */
    CountTimer countTimer;
    /**
     * Set through setPresenter from onCreate before any click can reach it; every code and login
     * request goes through it, and onDestroy unsubscribes it.
     */
    LoginPresenterProtocol.Presenter loginPresenter;
    /**
     * Holds the last token reply parsed in onEvent after a WeChat authorization code is exchanged.
     */
    WeiXinToken weiXinToken;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Copied from the token reply in onEvent and forwarded only when the server login answers
     * 1036, so they stay null unless a WeChat code exchange has succeeded first.
     */
    String access_token = null;
    String openid = null;
    String expires_in = null;
    String refresh_token = null;
    String scope = null;
    String unionid = null;
    /**
     * Scratch copy of the remembered account, read when switching modes or after a 1010 password
     * reply to prefill the phone field.
     */
    String mUserPhone = null;
    /**
     * Service-terms document id taken from the config; title and content are filled by ininDocReq
     * and passed to the terms page, and they stay empty strings until that request succeeds.
     */
    String DOCID_USER_SERVICE_TERMS = "";
    String title = "";
    String content = "";

    /**
     * Hides the soft keyboard on entry, binds the presenter, wires the views, and then registers
     * with EventBus so onEvent can receive messages, including the WeChat authorization code;
     * onDestroy undoes the registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_jnlogin);
        setPresenter(new LoginPresenter(this));
        this.initView();
        EventBus.getDefault().register(this);
        setLoginout();
    }

    /**
     * Hides the inherited title-bar parts, routes every control to the shared onClick listener,
     * installs input filters and watchers, and shows the WeChat entry only when the WeChat app is
     * installed.
     */
    public void initView() {
        tv_title.setText("");
        tv_title.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        dividing_line.setVisibility(View.GONE);
        // Back in the title bar simply finishes the activity without any result.
        lay_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // btn_right is hidden above, and its id falls through to the default branch of onClick.
        btn_right.setOnClickListener(onClick);
        edt_username = (ClearEditText) findViewById(R.id.edt_username);
        edt_password = (ClearEditText) findViewById(R.id.edt_password);
        btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_password_login = (TextView) findViewById(R.id.tv_password_login);
        tv_quick_login = (TextView) findViewById(R.id.tv_quick_login);
        view_login_code = (LinearLayout) findViewById(R.id.view_login_code);
        view_login_password = (LinearLayout) findViewById(R.id.view_login_password);
        tv_clause_two = (TextView) findViewById(R.id.tv_clause_two);
        edt_pws_username = (ClearEditText) findViewById(R.id.edt_pws_username);
        edt_pws_password = (ClearEditText) findViewById(R.id.edt_pws_password);
        btn_pws_login = (Button) findViewById(R.id.btn_pws_login);
        img_pws_eyes = (ImageView) findViewById(R.id.img_pws_eyes);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_clause = (TextView) findViewById(R.id.tv_clause);
        lay_pws_eyes = (LinearLayout) findViewById(R.id.lay_pws_eyes);
        lay_wechat_login = (LinearLayout) findViewById(R.id.lay_wechat_login);
        // Html.fromHtml renders the closing words in the given colour and underlined; both panels
        // carry the same text and both open the terms page.
        tv_clause.setText(Html.fromHtml("新用户将自动注册，登录 & 注册表示同意" + "<font color=" + '"' + "#F5A623" + '"' + '>' + "<u>" + "服务条款" + "</u>"));
        tv_clause_two.setText(Html.fromHtml("新用户将自动注册，登录 & 注册表示同意" + "<font color=" + '"' + "#F5A623" + '"' + '>' + "<u>" + "服务条款" + "</u>"));
        btn_sendCode.setOnClickListener(onClick);
        btn_login.setOnClickListener(onClick);
        tv_password_login.setOnClickListener(onClick);
        tv_quick_login.setOnClickListener(onClick);
        btn_pws_login.setOnClickListener(onClick);
        lay_pws_eyes.setOnClickListener(onClick);
        tv_forgot_password.setOnClickListener(onClick);
        tv_clause.setOnClickListener(onClick);
        tv_clause_two.setOnClickListener(onClick);
        lay_wechat_login.setOnClickListener(onClick);
        // Forgets the remembered phone each time the screen is created; the phone watchers write
        // it back as the user types.
        SPUtils.getInstance().remove("account", true);
        // Both phone fields get StringUtils filters that block spaces and special characters
        // before the length cap below applies.
        StringUtils.setEditTextInhibitInputSpace(edt_username);
        StringUtils.setEditTextInhibitInputSpeChat(edt_username);
        StringUtils.setEditTextInhibitInputSpace(edt_pws_username);
        StringUtils.setEditTextInhibitInputSpeChat(edt_pws_username);

        /*
         * 监听输入框改变状态
         */
        edt_username.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Caps the SMS phone at 11 characters by deleting the character at index 11.
                // Because editing s inside afterTextChanged re-enters this callback, a
                // 13-character paste shrinks to 12 and then 11.
                if (s.length() > 11)
                {
                    s.delete(11, 11 + 1);
                }
                // Mirrors the text into mPhoneNum and the account preference, so switching to
                // password mode can prefill the same number.
                mPhoneNum = s.toString();
                setLoginBtnClickable();
                SPUtils.getInstance().put("account", mPhoneNum);
            }
        });
        edt_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // Caps the SMS code at 6 characters in the same re-entrant way;
                // setLoginBtnClickable enables login only at exactly 6.
                if (s.length() > 6)
                {
                    s.delete(6, 6 + 1);
                }
                setLoginBtnClickable();
            }
        });

        /*
         * 监听密码登录输入框改变状态
         */
        edt_pws_username.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same 11-character cap for the password-mode phone; with a 12-character entry the
                // twelfth character is removed and the callback runs again on the 11 that remain.
                if (s.length() > 11)
                {
                    s.delete(11, 11 + 1);
                }
                mPhoneNumTwo = s.toString();
                setLoginBtnClickable();
                // Writes to the same account key as the SMS phone field, so whichever phone field
                // changed last is what a mode switch prefills.
                SPUtils.getInstance().put("account", mPhoneNumTwo);
            }
        });
        edt_pws_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // No length cap on the password itself; its 6 to 20 range shows up only in the
                // login button state.
                setLoginBtnClickable();
            }
        });

        // Creates the WeChat API handle used by the WeChat button's SendAuth request and registers
        // the app id with it before any request is sent.
        api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APPID, true);
        api.registerApp(Constant.WECHAT_APPID);
        // isWXAppInstalled decides the visibility of the WeChat entry once, at view setup, not on
        // every resume.
        if (api.isWXAppInstalled())
        {
            lay_wechat_login.setVisibility(View.VISIBLE);
        }
        else
        {
            lay_wechat_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Reads the cached config from SPUtils, falling back to the PreferencesUtils value as the
        // default. With a cache, it requests the terms document at once and then refreshes the
        // config from the server, which requests the document again with the new id.
        super.onResume();
        //读取缓存的 apollo 配置
        String cache_apolloConfig = SPUtils.getInstance().getString("apollo_config", PreferencesUtils.getString(JNLoginActivity.this, "apollo_config", ""));
        Log.d(TAG, "" + cache_apolloConfig);
        // A cached string that fails to parse, or that lacks the key, throws before
        // initApolloConfig, so neither request runs on that resume; an empty cache goes straight
        // to the server.
        if (!TextUtils.isEmpty(cache_apolloConfig)) {
            try {
                JSONObject cacheObj = new JSONObject(cache_apolloConfig);
                DOCID_USER_SERVICE_TERMS = cacheObj.get("DOCID_USER_SERVICE_TERMS").toString();
                ininDocReq(DOCID_USER_SERVICE_TERMS);
                initApolloConfig();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            initApolloConfig();
        }
    }

    /*
     * 获取使用协议接口
     * */
    public void ininDocReq(String typr_id) {
        // Posts the document id as type_id with the app-name header. Only a 200 code updates title
        // and content, and errors are swallowed, so a failure leaves the earlier values in place.
        RxHttp
                .postForm("https://operation-api.shop.example/api/v3/app/get.doc")
                .add("type_id", typr_id)
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asObject(UserTermsBean.class)
                .as(RxLife.as(this))
                .subscribe(userTermsBean -> {
                            if (userTermsBean.getCode() == 200) {
                                title = userTermsBean.getData().getTitle();
                                content = userTermsBean.getData().getContent();
                            }
                        }
                        , throwable -> {

                        }
                );
    }

    /*
     * 获取 apollo 配置中的服务条款文档 id
     * */
    public void initApolloConfig() {
        // Asks for the single DOCID_USER_SERVICE_TERMS key. The reply is taken as raw text and
        // parsed by hand, and its code is compared as the string "200", not as a number.
        RxHttp
                .postForm("https://operation-api.shop.example/api/v3/app/apollo-config")
                .add("ostype", "android")
                .add("keys", "DOCID_USER_SERVICE_TERMS")
                .addHeader("x-alritra-appname", "com.alritra.shop")
                .asString()
                .as(RxLife.as(this))
                .subscribe(s -> {
                            // The breadcrumbs record the method, the endpoint and the raw response
                            // body, so later Sentry reports carry this exchange.
                            SentryUtils.setBreadcrumb("request-method:" + "POST");
                            SentryUtils.setBreadcrumb("request-url:" + "https://operation-api.shop.example/api/v3/app/apollo-config");
                            SentryUtils.setBreadcrumb("request-body:" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.get("code").toString().equals("200")) {
                                    String data = jsonObject.get("data").toString();
                                    // data is read as a string and parsed a second time. An empty
                                    // value skips the document request, and a missing key throws
                                    // and is only printed.
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject dataObj = new JSONObject(data);
                                        DOCID_USER_SERVICE_TERMS = dataObj.get("DOCID_USER_SERVICE_TERMS").toString();
                                        ininDocReq(DOCID_USER_SERVICE_TERMS);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        , throwable -> {

                        }
                );
    }

    /**
     * The single listener for every control on the screen; mIntent is shared across clicks and
     * rebuilt each time another screen is opened.
     */
    public View.OnClickListener onClick = new View.OnClickListener()
    {
        Intent mIntent = null;

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                //获取验证码
                case R.id.btn_sendCode :
                    // mMobile is kept in a field because the captcha image URL and the captcha
                    // validation body reuse it after the send-code reply arrives.
                    mMobile = edt_username.getText().toString().trim();
                    if (!DevicesUtil.isMobile(mMobile))
                    {
                        Tip.show("手机号码错误");
                        return;
                    }
                    else if ((mMobile == null || mMobile.equals("")))
                    {
                        Tip.show("手机号码不能为空");
                        return;
                    }

                    //发送验证码
                    loginPresenter.getMobileCode(mMobile);
                    // The presenter answers through setMobileCode or setMobileCodeError, and both
                    // close this loading dialog.
                    showLoading("发送验证码");
                    break;
                //登录
                case R.id.btn_login:
                    // Re-reads both fields at click time instead of using the mirrors, then sends
                    // a JSON body with fixed android device tags and the app version name.
                    mMobile = edt_username.getText().toString().trim();
                    mSms = edt_password.getText().toString().trim();

                    if (!DevicesUtil.isMobile(mMobile))
                    {
                        Tip.show("手机号码错误");
                        return;
                    }
                    else if ((mMobile == null || mMobile.equals("")))
                    {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    else if ((mSms == null || mSms.equals("")))
                    {
                        Tip.show("验证码不能为空");
                        return;
                    }
                    JSONObject jsonObjectLoginSms = new JSONObject();
                    try {
                        jsonObjectLoginSms.put("mobile", mMobile);
                        jsonObjectLoginSms.put("verification_code", mSms);
                        jsonObjectLoginSms.put("g_uuid", "android");
                        jsonObjectLoginSms.put("g_devicetype", "android");
                        jsonObjectLoginSms.put("g_version", DevicesUtil.getVerName(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // RequestBody.create with a charset in the MediaType encodes the JSON text as
                    // UTF-8; the reply arrives in setLoginSms or setLoginSmsError.
                    RequestBody LoginSms = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectLoginSms.toString());
                    showLoading("验证码-登录");
                    loginPresenter.getLoginSms(LoginSms);
                    break;
                //显示隐藏密码
                case R.id.lay_pws_eyes :
                    // showPassword starts true, so the first tap masks the field with asterisks;
                    // each tap flips the flag and swaps both the icon and the transformation.
                    if (!showPassword)
                    {
                        img_pws_eyes.setImageDrawable(getResources().getDrawable(R.drawable.open_eyes));
                        edt_pws_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Putting the selection at the text length keeps the cursor after the last
                        // character once the transformation has been replaced.
                        edt_pws_password.setSelection(edt_pws_password.getText().toString().length());
                        showPassword = !showPassword;
                    }
                    else
                    {
                        img_pws_eyes.setImageDrawable(getResources().getDrawable(R.drawable.close_eyes));
                        edt_pws_password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        edt_pws_password.setSelection(edt_pws_password.getText().toString().length());
                        showPassword = !showPassword;
                    }
                    break;
                //忘记密码
                case R.id.tv_forgot_password :
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNRetrievePasswordActivity.class);
                    startActivity(mIntent);
                    break;
                //密码登录
                case R.id.btn_pws_login :
                    // Validated like the SMS path; the presenter then receives the phone, the
                    // password and this activity, and its result comes back in setLoginPwd.
                    mPwsMobile = edt_pws_username.getText().toString().trim();
                    mPwsPassword = edt_pws_password.getText().toString().trim();
                    if (!DevicesUtil.isMobile(mPwsMobile))
                    {
                        Tip.show("手机号码错误");
                        return;
                    }
                    else if ((mPwsMobile == null || mPwsMobile.equals("")))
                    {
                        Tip.show("手机号码不能为空");
                        return;
                    }
                    else if ((mPwsPassword == null || mPwsPassword.equals("")))
                    {
                        Tip.show("密码不能为空");
                        return;
                    }
                    showLoading("密码登录");
                    loginPresenter.getLoginPwd(mPwsMobile, mPwsPassword, JNLoginActivity.this);
                    break;
                //服务条款
                case R.id.tv_clause :
                case R.id.tv_clause_two :
                    // Both terms links open the web page with whatever title and content
                    // ininDocReq has stored so far; both are empty strings if no request has
                    // succeeded yet.
                    mIntent = new Intent();
                    mIntent.setClass(activity, JNWebViewActivity.class);
                    mIntent.putExtra("title",title);
                    mIntent.putExtra("content",content);
                    startActivity(mIntent);
                    break;
                //切换到密码登录
                case R.id.tv_password_login :
                    // Shows the password panel and prefills its phone from the account preference.
                    // setText fires the watcher, which updates mPhoneNumTwo before
                    // setLoginBtnClickable reads it.
                    view_login_code.setVisibility(View.GONE);
                    view_login_password.setVisibility(View.VISIBLE);
                    mLoginType = TYPE_PASSWORD_LOGIN;
                    mUserPhone = SPUtils.getInstance().getString("account", "");
                    if (null != mUserPhone && !mUserPhone.equals("")) {
                        edt_pws_username.setText(mUserPhone);
                        edt_pws_username.setSelection(mUserPhone.length());
                        setLoginBtnClickable();
                    }
                    break;
                //切换到验证码登录
                case R.id.tv_quick_login :
                    // Mirror of the case above for SMS mode: edt_username's watcher refreshes
                    // mPhoneNum before the button state is computed.
                    view_login_code.setVisibility(View.VISIBLE);
                    view_login_password.setVisibility(View.GONE);
                    mLoginType = TYPE_SMS_LOGIN;
                    mUserPhone = SPUtils.getInstance().getString("account", "");
                    if (null != mUserPhone && !mUserPhone.equals("")) {
                        edt_username.setText(mUserPhone);
                        edt_username.setSelection(mUserPhone.length());
                        setLoginBtnClickable();
                    }
                    break;
                case R.id.lay_wechat_login :
                    // The analytics call runs on a new thread and targets the first web view
                    // returned by SDK.obtainAllIWebview; the auth request below neither waits for
                    // it nor depends on it.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("eventId", "land_wx_btn");
                                jsonObject.put("sendData", new JSONObject("{}"));
                                if (weblist != null) {
                                    weblist.get(0).evalJS("javascript:normalAnalytics(" + jsonObject + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    // Requests the snsapi_userinfo scope with a fixed state string; the resulting
                    // authorization code is handled in onEvent when it arrives as a MessageEvent.
                    req.scope = "snsapi_userinfo";
                    req.state = "alritra_wechat";
                    api.sendReq(req);
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * 验证码登录和密码登录设置按钮
     */
    private void setLoginBtnClickable() {
        // Updates only the current mode's button. In SMS mode each block overwrites the state, so
        // the last applicable check decides: an empty phone disables it, otherwise an exactly
        // 6-character code enables it. An 11-digit phone with code "12345" ends disabled, and with
        // "123456" ends enabled.
        if (mLoginType == TYPE_SMS_LOGIN) {
            if (mPhoneNum.length() == 11 && countTimer == null) {
                btn_login.setClickable(true);
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
                btn_login.setTextColor(getResources().getColor(R.color.colorBasicWhite));
            } else {
                btn_login.setClickable(false);
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_login.setTextColor(getResources().getColor(R.color.black999));
            }

            String smsCode = edt_password.getText().toString();
            if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
                btn_login.setClickable(false);
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_login.setTextColor(getResources().getColor(R.color.black999));
            } else {
                btn_login.setClickable(true);
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
                btn_login.setTextColor(getResources().getColor(R.color.colorBasicWhite));
            }
            if (TextUtils.isEmpty(mPhoneNum)) {
                btn_login.setClickable(false);
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_login.setTextColor(getResources().getColor(R.color.black999));
            }
        } else {
            // Password mode enables the button for a password of 6 to 20 characters with a
            // non-empty phone; a 5-character or 21-character password, or an empty phone, leaves
            // it disabled.
            String smsCode = edt_pws_password.getText().toString();
            if (!TextUtils.isEmpty(smsCode) && smsCode.length() >= 6 && smsCode.length() <= 20) {
                btn_pws_login.setClickable(true);
                btn_pws_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
                btn_pws_login.setTextColor(getResources().getColor(R.color.colorBasicWhite));
            } else {
                btn_pws_login.setClickable(false);
                btn_pws_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_pws_login.setTextColor(getResources().getColor(R.color.black999));
            }
            if (TextUtils.isEmpty(mPhoneNumTwo)) {
                btn_pws_login.setClickable(false);
                btn_pws_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_pws_login.setTextColor(getResources().getColor(R.color.black999));
            }
        }
    }

    /**
     * 发送验证码登录结果
     *
     * @param loginSmString
     */
    @Override
    public void setLoginSms(String loginSmString) {
        // Gson maps the raw reply to LoginSmsBean, and an empty reply gives null and a failure
        // tip. Code 0 splits on is_new_user: a new user goes to registration with sign_type sms,
        // while an existing user's session is saved and the screen closes.
        dismissLoading();
        Logger.t(TAG).d("setLoginSms");
        // Fetched first because either branch may forward data to the first embedded web view.
        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
        LoginSmsBean loginSms = new Gson().fromJson(loginSmString, LoginSmsBean.class);
        if (loginSms == null) {
            Tip.show("登录失败");
            return;
        }
        if (loginSms != null && loginSms.getCode() == 0) {
            if (loginSms.getData().getIs_new_user()) {
                // Registration receives the user id, the name, the token and the whole raw reply,
                // so the next screen can finish the login without another request.
                Intent mIntent = new Intent();
                mIntent.setClass(activity, JNRegisteredUserTypeActivity.class);
                mIntent.putExtra("user_id", loginSms.getData().getUser_id());
                mIntent.putExtra("user_name", loginSms.getData().getUser().getUsername());
                mIntent.putExtra("token", loginSms.getToken());
                mIntent.putExtra("mUserInfo", loginSmString);
                mIntent.putExtra("sign_type", "sms");
                startActivity(mIntent);
                // Clears the SMS inputs so a return from registration starts blank; the phone
                // watcher also writes an empty string into the account preference.
                edt_username.setText("");
                edt_password.setText("");
                edt_username.clearFocus();
                edt_password.clearFocus();
                // The signup analytics event carries the user id, the name and the full reply
                // parsed back into an object.
                JSONObject userData = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    userData.put("userid", loginSms.getData().getUser_id());
                    userData.put("username", loginSms.getData().getUser().getUsername());
                    jsonObject.put("eventId", "signup_btn");
                    jsonObject.put("sendData", userData);
                    jsonObject.put("user", new JSONObject(loginSmString));
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + jsonObject + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // getUserInfo hands the login result to the web side with sign_type sms and
                // is_login true before the native session is stored.
                JSONObject jsondata = new JSONObject();
                try {
                    jsondata.put("sign_type", "sms");
                    jsondata.put("sign_res", new JSONObject(loginSmString));
                    jsondata.put("is_login", true);
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:getUserInfo(" + jsondata + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Session values written to SPUtils: login time as yyyy-MM-dd HH:mm:ss in the
                // device time zone, the token, city and site code from the sales site, user type
                // and id as strings, and the username stored twice, once as contacts_mobile.
                DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
                SPUtils.getInstance().put("token", loginSms.getToken());
                SPUtils.getInstance().put("city_code", loginSms.getData().getUser().getSales_site().getCity());
                SPUtils.getInstance().put("site_code", loginSms.getData().getUser().getSales_site().getSite_code());
                SPUtils.getInstance().put("user_type", "" + loginSms.getData().getUser().getUser_type());
                SPUtils.getInstance().put("user_id", "" + loginSms.getData().getUser().getId());
                SPUtils.getInstance().put("user_name", loginSms.getData().getUser().getUsername());
                SPUtils.getInstance().put("contacts_mobile", loginSms.getData().getUser().getUsername());
                // LOGIN_OK and Socket notify other EventBus subscribers before this screen
                // finishes.
                EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
                EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
                finish();
            }
        } else {
            // Any non-zero code shows the server message and leaves the inputs as they are for
            // another try.
            Tip.show("" + loginSms.getMsg());
        }
        // Code -1 is also reported to Sentry with its code and message.
        if (loginSms.getCode() == -1) {
            SentryUtils.sendsendSentryExcepitonMessage("getLoginSms--->code: " + loginSms.getCode() + "\n" + "msg: " + loginSms.getMsg());
        }
    }

    @Override
    public void setLoginSmsError(String message) {
        // Transport or presenter failures for SMS login end up here: the dialog closes and the
        // message is shown as given.
        Logger.t(TAG).d("setLoginSmsError:" + message);
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setMobileCode(GraphicCodeBean graphicCodeBean) {
        Logger.t(TAG).d("setMobileCode:" + graphicCodeBean.toString());
        dismissLoading();
        if (graphicCodeBean.getCode() == 0) {
            if (graphicCodeBean.getData().getRequire_graphic_validation()) {
                View codeView = View.inflate(this, R.layout.dialog_graphic_verification, null);
                codeDialog = new GraphicCodeDialog(this, 300, 600, codeView, R.style.codeDialog);
                codeDialog.setCancelable(false);
                codeDialog.show();
                img_verification = (ImageView) codeView.findViewById(R.id.img_verification);
                RelativeLayout rel_close_dialog = (RelativeLayout) codeView.findViewById(R.id.lay_close_dialog);
                rel_close_dialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (codeDialog.isShowing()) {
                            codeDialog.dismiss();
                        }
                    }
                });
                edt_verification = (ActivationCodeView) codeView.findViewById(R.id.edt_verification);
                // Both caches are skipped, so every load fetches a new captcha image for the
                // current mMobile instead of showing the previous one.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .placeholder(R.color.divide_color)
                        .error(R.drawable.code_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this)
                        .load("https://mi.shop.example/user/graphic/code" + "?mobile=" + mMobile + "&g_uuid=android" + "&g_devicetype=android" + "&g_version=" + DevicesUtil.getVerName(this))
                        .apply(requestOptions)
                        .into(img_verification);
                // Tapping the image reloads it with the same options; the options are rebuilt
                // locally on each tap.
                img_verification.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .placeholder(R.color.divide_color)
                                .error(R.drawable.code_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(JNLoginActivity.this)
                                .load("https://mi.shop.example/user/graphic/code" + "?mobile=" + mMobile + "&g_uuid=android" + "&g_devicetype=android" + "&g_version=" + DevicesUtil.getVerName(JNLoginActivity.this))
                                .apply(requestOptions)
                                .into(img_verification);
                    }
                });
                edt_verification.setInputCompleteListener(new ActivationCodeView.InputCompleteListener() {
                    @Override
                    public void inputComplete() {
                        String mVerification = edt_verification.getInputContent();
                        // Only a complete 4-character entry is sent. The body carries type LOGIN
                        // and the same device tags, and the answer comes back in
                        // setValGraphicCode.
                        if (mVerification.length() != 4 || mVerification.equals("")) {
                            return;
                        }
                        JSONObject jsonObjectLoginSms = new JSONObject();
                        try {
                            jsonObjectLoginSms.put("mobile", mMobile);
                            jsonObjectLoginSms.put("graphic_code", mVerification);
                            jsonObjectLoginSms.put("type", "LOGIN");
                            jsonObjectLoginSms.put("g_uuid", "android");
                            jsonObjectLoginSms.put("g_devicetype", "android");
                            jsonObjectLoginSms.put("g_version", DevicesUtil.getVerName(JNLoginActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody mVerificationBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectLoginSms.toString());
                        loginPresenter.valGraphicCode(mVerificationBody);
                    }

                    @Override
                    public void deleteContent() {

                    }
                });
            } else {
                // 120000 ms in steps of 1000 ms: the send button counts down in seconds and
                // becomes clickable again in onFinish.
                countTimer = new CountTimer(120000, 1000);
                countTimer.start();
                Tip.show("验证码已发送");
            }
        } else {
            Tip.show("" + graphicCodeBean.getMsg());
        }
    }

    @Override
    public void setMobileCodeError(String message) {
        // A failed send-code request shows the message and closes the dialog; the countdown is not
        // started, so the button stays usable.
        Logger.t(TAG).d("setMobileCodeError:" + message);
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setLoginPwd(String loginSmString) {
        // Same parse as setLoginSms. Here an existing user is logged in only when the sales-site
        // city is also non-empty; a new user, or one without a city, is sent to registration with
        // sign_type password.
        dismissLoading();
        Logger.t(TAG).d("setLoginPwd");
        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
        LoginSmsBean loginSmsBean = new Gson().fromJson(loginSmString, LoginSmsBean.class);
        if (loginSmsBean == null) {
            Tip.show("登录失败");
            return;
        }
        if (loginSmsBean != null && loginSmsBean.getCode() == 0) {
            DialogUtils.dismissDialog(mLoadingDialog);
            if (!loginSmsBean.getData().getIs_new_user() && !TextUtils.isEmpty(loginSmsBean.getData().getUser().getSales_site().getCity())) {

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("sign_type", "password");
                    jsonData.put("sign_res", new JSONObject(loginSmString));
                    jsonData.put("is_login", true);
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:getUserInfo(" + jsonData + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same session keys and format as the SMS path, followed by the same two events
                // before the screen finishes.
                DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
                SPUtils.getInstance().put("token", loginSmsBean.getToken());
                SPUtils.getInstance().put("city_code", loginSmsBean.getData().getUser().getSales_site().getCity());
                SPUtils.getInstance().put("site_code", loginSmsBean.getData().getUser().getSales_site().getSite_code());
                SPUtils.getInstance().put("user_type", "" + loginSmsBean.getData().getUser().getUser_type());
                SPUtils.getInstance().put("user_id", "" + loginSmsBean.getData().getUser().getId());
                SPUtils.getInstance().put("user_name", loginSmsBean.getData().getUser().getUsername());
                SPUtils.getInstance().put("contacts_mobile", loginSmsBean.getData().getUser().getUsername());
                EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
                EventBus.getDefault().post(new RefreshLoginEvent("Socket"));

                finish();
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(this, JNRegisteredUserTypeActivity.class);
                mIntent.putExtra("user_id", loginSmsBean.getData().getUser_id());
                mIntent.putExtra("user_name", loginSmsBean.getData().getUser().getUsername());
                mIntent.putExtra("token", loginSmsBean.getToken());
                mIntent.putExtra("mUserInfo", loginSmString);
                mIntent.putExtra("sign_type", "password");
                startActivity(mIntent);
                // Clearing the password-mode fields fires their watchers, so mPhoneNumTwo and the
                // account preference become empty strings.
                edt_pws_username.setText("");
                edt_pws_password.setText("");
                edt_pws_username.clearFocus();
                edt_pws_password.clearFocus();
                JSONObject userData = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    userData.put("userid", loginSmsBean.getData().getUser_id());
                    userData.put("username", loginSmsBean.getData().getUser().getUsername());
                    jsonObject.put("eventId", "signup_btn");
                    jsonObject.put("sendData", userData);
                    jsonObject.put("user", new JSONObject(loginSmString));
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:normalAnalytics(" + jsonObject + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (loginSmsBean.getCode() == 1010) {
            // Code 1010 shows the message and moves the user to SMS mode: the password is cleared
            // and the phone is prefilled from the account preference.
            Tip.show("" + loginSmsBean.getMsg());
            view_login_code.setVisibility(View.VISIBLE);
            view_login_password.setVisibility(View.GONE);
            mLoginType = TYPE_SMS_LOGIN;
            edt_pws_password.setText("");
            mUserPhone = SPUtils.getInstance().getString("account", "");
            if (null != mUserPhone && !mUserPhone.equals("")) {
                edt_username.setText(mUserPhone);
                edt_username.setSelection(mUserPhone.length());
                setLoginBtnClickable();
            }
        } else {
            // Any other non-zero code shows the message and is reported to Sentry.
            Tip.show("" + loginSmsBean.getMsg());
            SentryUtils.sendsendSentryExcepitonMessage("getLoginPwd ----->" + "code: " + loginSmsBean.getCode() + "\n" + "msg: " + loginSmsBean.getMsg());
        }
        if (loginSmsBean.getCode() == -1) {
            SentryUtils.sendsendSentryExcepitonMessage("getLoginPwd ----->" + "code: " + loginSmsBean.getCode() + "\n" + "msg: " + loginSmsBean.getMsg());
        }
    }

    @Override
    public void setLoginPwdError(String message) {
        // Presenter-level failures for password login only close the dialog and show the message;
        // the panel and inputs stay unchanged.
        Logger.t(TAG).d("setLoginPwdError:" + message);
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setValGraphicCode(BaseResult baseResult) {
        // A passed captcha closes the dialog and starts the countdown, treating the SMS code as
        // sent. A failed one clears the four input boxes and loads a fresh image for another
        // attempt.
        if (baseResult.getCode() == 0) {
            if (codeDialog.isShowing()) {
                codeDialog.dismiss();
            }
            countTimer = new CountTimer(120000, 1000);
            countTimer.start();
        } else {
            Tip.show("" + baseResult.getMsg());
            edt_verification.clearInputContent();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .placeholder(R.color.divide_color)
                    .error(R.drawable.code_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this)
                    .load("https://mi.shop.example/user/graphic/code" + "?mobile=" + mMobile + "&g_uuid=android" + "&g_devicetype=android" + "&g_version=" + DevicesUtil.getVerName(this))
                    .apply(requestOptions)
                    .into(img_verification);
        }
    }

    @Override
    public void setValGraphicCodeError(String message) {
        // Closes the loading dialog and shows the message; the captcha dialog, if open, stays open
        // for another try.
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setLoginWechatOpenId(String loginSmString) {
        // Code 0 follows the password rule: an existing user with a city gets the session saved
        // with sign_type wechat and the screen finishes. Otherwise registration opens and this
        // screen stays. Code 1036 opens the joint-login screen.
        dismissLoading();
        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
        LoginSmsBean loginSms = new Gson().fromJson(loginSmString, LoginSmsBean.class);
        if (loginSms.getCode() == 0) {
            if (!loginSms.getData().getIs_new_user() && !TextUtils.isEmpty(loginSms.getData().getUser().getSales_site().getCity())) {
                DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
                SPUtils.getInstance().put("token", loginSms.getToken());
                SPUtils.getInstance().put("city_code", loginSms.getData().getUser().getSales_site().getCity());
                SPUtils.getInstance().put("user_type", "" + loginSms.getData().getUser().getUser_type());
                SPUtils.getInstance().put("user_id", "" + loginSms.getData().getUser().getId());
                SPUtils.getInstance().put("user_name", loginSms.getData().getUser().getUsername());
                SPUtils.getInstance().put("site_code", loginSms.getData().getUser().getSales_site().getSite_code());
                SPUtils.getInstance().put("contacts_mobile", loginSms.getData().getUser().getUsername());
                JSONObject jsondata = new JSONObject();
                try {
                    jsondata.put("sign_type", "wechat");
                    jsondata.put("sign_res", new JSONObject(loginSmString));
                    jsondata.put("is_login", true);
                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:getUserInfo(" + jsondata + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
                EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
                finish();
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(this, JNRegisteredUserTypeActivity.class);
                mIntent.putExtra("user_id", loginSms.getData().getUser_id());
                mIntent.putExtra("user_name", loginSms.getData().getUser().getUsername());
                mIntent.putExtra("token", loginSms.getToken());
                mIntent.putExtra("mUserInfo", loginSmString);
                mIntent.putExtra("sign_type", "wechat");
                startActivity(mIntent);
            }
        } else if (loginSms.getCode() == 1036) {
            Intent intent = new Intent();
            intent.setClass(this, JNWeChatJointLoginActivity.class);
            // Forwards the token fields stored by onEvent, so the joint-login screen can link the
            // WeChat identity without another code exchange.
            intent.putExtra("access_token", access_token);
            intent.putExtra("openid", openid);
            intent.putExtra("refresh_token", refresh_token);
            intent.putExtra("unionid", unionid);
            intent.putExtra("scope", scope);
            intent.putExtra("expires_in", expires_in);
            startActivity(intent);
        } else {
            Tip.show(loginSms.getMsg());
        }
        // As on the other paths, code -1 is also sent to Sentry with its message.
        if (loginSms.getCode() == -1) {
            SentryUtils.sendsendSentryExcepitonMessage("getLoginPwd ----->" + "code: " + loginSms.getCode() + "\n" + "msg: " + loginSms.getMsg());
        }
    }

    @Override
    public void setLoginWechatOpenIdError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    @Override
    public void setPresenter(LoginPresenterProtocol.Presenter presenter) {
        // Called once from onCreate; every later call replaces the presenter used by the click
        // handlers and the captcha listener.
        this.loginPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Each call builds a new dialog through the base class and replaces mLoadingDialog, so
        // dismissLoading closes only the latest one.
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
        // Lets the presenter reach this activity as a Context.
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("FinishLogin")) {
            Logger.t(TAG).d("success update Store information，finish login");
            finish();
        } else {
            final String mCode = messageEvent.getMessage();
            if (mCode != null && !mCode.equals("") && !mCode.equals("RefreshToken") && !mCode.equals("FinishLogin")) {
                showLoading("");
                // Exchanges the code using the app id, the secret constant and grant type
                // authorization_code; RxLife.asOnMain delivers the result on the main thread and
                // ties the request to this activity's lifecycle.
                RxHttp
                        .get("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .add("appid", Constant.WECHAT_APPID)
                        .add("secret", Constant.WECHAT_SECRET)
                        .add("code", mCode)
                        .add("grant_type", "authorization_code")
                        .asString()
                        .as(RxLife.asOnMain(this))
                        .subscribe(res -> {
                                    String responseStr = res;
                                    weiXinToken = new Gson().fromJson(responseStr, WeiXinToken.class);
                                    // errcode 0 is treated as success. The token fields are stored
                                    // before the server login so that a 1036 reply can forward
                                    // them; the login body sends mobile and verification_code as
                                    // empty strings.
                                    if (weiXinToken.getErrcode() == 0) {
                                        JSONObject jsonObjectWechatLogin = new JSONObject();
                                        access_token = weiXinToken.getAccess_token();
                                        openid = weiXinToken.getOpenid();
                                        expires_in = weiXinToken.getExpires_in();
                                        refresh_token = weiXinToken.getRefresh_token();
                                        scope = weiXinToken.getScope();
                                        unionid = weiXinToken.getUnionid();
                                        try {
                                            jsonObjectWechatLogin.put("access_token", weiXinToken.getAccess_token());
                                            jsonObjectWechatLogin.put("expires_in", weiXinToken.getExpires_in());
                                            jsonObjectWechatLogin.put("mobile", "");
                                            jsonObjectWechatLogin.put("openid", weiXinToken.getOpenid());
                                            jsonObjectWechatLogin.put("refresh_token", weiXinToken.getRefresh_token());
                                            jsonObjectWechatLogin.put("scope", weiXinToken.getScope());
                                            jsonObjectWechatLogin.put("unionid", weiXinToken.getUnionid());
                                            jsonObjectWechatLogin.put("verification_code", "");
                                            jsonObjectWechatLogin.put("g_uuid", "android");
                                            jsonObjectWechatLogin.put("g_devicetype", "android");
                                            jsonObjectWechatLogin.put("g_version", DevicesUtil.getVerName(this));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        RequestBody LoginWechatOpenId = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectWechatLogin.toString());
                                        loginPresenter.getLoginWechatOpenId(LoginWechatOpenId);
                                    } else {
                                        // A WeChat error closes the dialog and shows errmsg; a
                                        // failed request only closes the dialog, without a tip.
                                        dismissLoading();
                                        Tip.show("微信登录授权失败：" + weiXinToken.getErrmsg());
                                    }
                                },
                                throwable -> {
                                    dismissLoading();
                                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is routed to onBackPressed and reported as handled; every other key goes to
        // the default handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK :
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Countdown that drives the send-code button; it is an inner class, so its callbacks write
     * straight to the activity's btn_sendCode.
     */
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable "get code" look, closes any loading dialog and cancels the
            // stored timer, which stays assigned afterwards.
            dismissLoading();
            Log.e(TAG, "倒计时完成");
            btn_sendCode.setText("获取验证码");
            btn_sendCode.setTextColor(getResources().getColor(R.color.code_text));
            btn_sendCode.setBackgroundResource(R.drawable.getcode_default);
            btn_sendCode.setClickable(true);
            if (countTimer != null) {
                countTimer.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown are millisUntilFinished / 1000 with integer division, so 4999 ms
            // shows 4s; the button stays unclickable on every tick.
            Log.e(TAG, "倒计时=" + millisUntilFinished / 1000);
            btn_sendCode.setText("已发送(" + (millisUntilFinished / 1000) + "s)");
            btn_sendCode.setTextColor(getResources().getColor(R.color.black999));
            btn_sendCode.setBackgroundResource(R.drawable.getcode_click);
            btn_sendCode.setClickable(false);

        }
    }

    // 以星号显示密码
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Returns a view of the source in which every character reads as '*', so the field shows
         * asterisks instead of the platform's default mask.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the live source without copying it; its length follows the source, and subSequence
         * hands back the source's own characters.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // This is the important part
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * Shows the given text in a tips dialog. Its cancel button closes the dialog and then finishes
     * this activity as well.
     */
    public void openShareDialog(final String json) {
        SDK.obtainAllIWebview();
        View mShareDialogView = LayoutInflater.from(this).inflate(R.layout.layout_tips_dialog, null);
        final ShareDialog mShareDialog = new ShareDialog(this, mShareDialogView, true, true);
        TextView tv_cancel = (TextView) mShareDialogView.findViewById(R.id.tv_cancel);

        TextView tv_content = (TextView) mShareDialogView.findViewById(R.id.tv_content);
        tv_content.setText(json);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                finish();
            }
        });
        mShareDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick touches the button after destruction, unsubscribes the
        // presenter's requests, and unregisters from EventBus to pair with the registration in
        // onCreate.
        super.onDestroy();
        if (countTimer != null) {
            countTimer.cancel();
        }
        loginPresenter.unSubscribe();
        EventBus.getDefault().unregister(this);
    }
}
