/*
 * Links a social sign-in, whose tokens arrive as intent extras, to a mobile number confirmed by an
 * SMS code. On creation it wires the presenter and EventBus, reads the tokens and, when both token
 * and openid are present, asks the presenter for the profile so the avatar and nickname can be
 * shown. The send-code button requests an SMS; the server reply may first demand a graphic captcha
 * in a dialog, and either path ends in a 120-second resend countdown. The login button posts the
 * tokens, mobile and code; the presenter reports back through the set* callbacks. On success, an
 * existing user with a city is saved to SPUtils and announced to the web views, and any other user
 * is sent to the user-type registration screen. The mMobile field is shared by the text watcher,
 * the click handler and every captcha request.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.api.bean.LoginSmsBean;
import com.alritra.shop.common.api.bean.WeChaUserInfoBean;
import com.alritra.shop.common.presenter.wechatjoinlogin.WechaJoinLoginPresenter;
import com.alritra.shop.common.presenter.wechatjoinlogin.WechaJoinLoginPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.GraphicCodeDialog;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.RefreshLoginEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ActivationCodeView;
import com.alritra.shop.ui.widget.ClearEditText;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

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

/**
 * Implements the presenter's View contract: each request goes out through wechatJoinPresenter, and
 * the result comes back to a matching set* method, or its *Error twin carrying a message string,
 * which first dismisses the loading dialog.
 */
public class JNWeChatJointLoginActivity extends BActivity implements WechaJoinLoginPresenterProtocol.View {
    public static final String TAG = "JNWeChatJointLoginActivity";
    TextView tv_access_token, tv_nickname;
    ImageView img_user_head;
    ClearEditText edt_bingWechat_mobile, edt_bingWechat_code;
    Button btn_bingWechat_sendCode, btn_bingWechat_login;
    /**
     * Social-login tokens copied from the intent extras in initView; each stays null when its
     * extra is absent and is forwarded unchanged in the login request body.
     */
    String access_token = null, openid = null, expires_in = null, refresh_token = null, scope = null, unionid = null;
    /**
     * Replaced with a new instance each time a code is sent; onDestroy cancels only the instance
     * held here.
     */
    CountTimer countTimer;
    WechaJoinLoginPresenterProtocol.Presenter wechatJoinPresenter;
    /**
     * The captcha dialog and its views are assigned only when the server asks for graphic
     * validation; setValGraphicCode reads them afterwards.
     */
    GraphicCodeDialog codeDialog;
    ImageView img_verification;
    ActivationCodeView edt_verification;
    /**
     * Captured when the activity object is constructed; the login success path sends its analytics
     * call to entry 0 of this list.
     */
    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
    /**
     * mMobile is rewritten by the mobile text watcher and both click branches; mSms is set only
     * when login is clicked.
     */
    private String mMobile, mSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnwe_chat_joint_login);
        // The presenter must be stored before initView runs, because initView may call
        // getWechatUserinfo on it.
        setPresenter(new WechaJoinLoginPresenter(this));
        // Registration lets onEvent close this screen when a FinishLogin message is posted from
        // anywhere, including this activity's own login success.
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        tv_title.setText("联合登录");
        access_token = getIntent().getStringExtra("access_token");
        openid = getIntent().getStringExtra("openid");
        expires_in = getIntent().getStringExtra("expires_in");
        refresh_token = getIntent().getStringExtra("refresh_token");
        scope = getIntent().getStringExtra("scope");
        unionid = getIntent().getStringExtra("unionid");

        tv_access_token = findViewById(R.id.tv_access_token);
        tv_nickname = findViewById(R.id.tv_nickname);
        img_user_head = findViewById(R.id.img_user_head);
        edt_bingWechat_mobile = findViewById(R.id.edt_bingWechat_mobile);
        edt_bingWechat_code = findViewById(R.id.edt_bingWechat_code);
        btn_bingWechat_sendCode = findViewById(R.id.btn_bingWechat_sendCode);
        btn_bingWechat_login = findViewById(R.id.btn_bingWechat_login);

        btn_bingWechat_login.setOnClickListener(onClick);
        btn_bingWechat_sendCode.setOnClickListener(onClick);

        // The profile is fetched only when both access_token and openid are non-null and
        // non-empty; otherwise the avatar and nickname keep their layout values.
        if (access_token != null && !access_token.equals("")) {
            if (openid != null && !openid.equals("")) {
                wechatJoinPresenter.getWechatUserinfo(access_token, openid);
            }
        }

        edt_bingWechat_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the character at index 11. Editing inside afterTextChanged fires the
                // watcher again, so a longer paste is trimmed one character per call until 11
                // remain.
                if (s.length() > 11) {
                    s.delete(11, 12);
                }
                // Keeps mMobile current so that captcha image URLs built later use the number
                // being typed.
                mMobile = s.toString();
                setLoginBtnClickable();
            }
        });
        edt_bingWechat_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the mobile field, capped at 6 characters.
                if (s.length() > 6) {
                    s.delete(6, 7);
                }
                setLoginBtnClickable();
            }
        });
    }

    /**
     * The button's final state comes from the last check that runs. An empty code disables it and
     * returns. Otherwise a 6-character code enables it, and any other length disables it. Finally
     * an empty mobile disables it. Example: mobile with 11 digits and code "1234" is disabled by
     * the length check; mobile "" and code "123456" is enabled by the code check, then disabled by
     * the empty-mobile check.
     */
    private void setLoginBtnClickable() {
        String mobile = edt_bingWechat_mobile.getText().toString();
        if (mobile.length() == 11) {
            btn_bingWechat_login.setClickable(true);
            btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_bingWechat_login.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_bingWechat_login.setClickable(false);
            btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_bingWechat_login.setTextColor(getResources().getColor(R.color.black999));
        }
        // Whatever the mobile-length check set above, this code check now sets the state again.
        String smscode = edt_bingWechat_code.getText().toString();
        if (TextUtils.isEmpty(smscode)) {
            btn_bingWechat_login.setClickable(false);
            btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_bingWechat_login.setTextColor(getResources().getColor(R.color.black999));
            return;
        } else {
            if (smscode.length() == 6) {
                btn_bingWechat_login.setClickable(true);
                btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
                btn_bingWechat_login.setTextColor(getResources().getColor(R.color.colorBasicWhite));
            } else {
                btn_bingWechat_login.setClickable(false);
                btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
                btn_bingWechat_login.setTextColor(getResources().getColor(R.color.black999));
            }
        }
        // Reached only when the code is non-empty, so this runs after the 6-character rule has set
        // the state.
        if (TextUtils.isEmpty(mobile)) {
            btn_bingWechat_login.setClickable(false);
            btn_bingWechat_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_bingWechat_login.setTextColor(getResources().getColor(R.color.black999));
            return;
        }
    }

    @Override
    public void setMobileCode(GraphicCodeBean graphicCodebean) {
        // Called with the reply to getMobileCode. A code of 0 either opens the captcha dialog,
        // when require_graphic_validation is true, or starts the countdown at once; any other code
        // shows the server message.
        Logger.t(TAG).d("setMobileCode:" + graphicCodebean.toString());
        dismissLoading();
        if (graphicCodebean.getCode() == 0) {
            if (graphicCodebean.getData().getRequire_graphic_validation()) {
                View codeView = View.inflate(this, R.layout.dialog_graphic_verification, null);
                codeDialog = new GraphicCodeDialog(this, 300, 600, codeView, R.style.codeDialog);
                // Not cancelable, so back and outside taps leave it open; only the close area
                // dismisses it, and a successful captcha check in setValGraphicCode also dismisses
                // it.
                codeDialog.setCancelable(false);
                codeDialog.show();
                img_verification = codeView.findViewById(R.id.img_verification);
                edt_verification = codeView.findViewById(R.id.edt_verification);
                RelativeLayout rel_close_dialog = codeView.findViewById(R.id.lay_close_dialog);

                rel_close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (codeDialog.isShowing()) {
                            codeDialog.dismiss();
                        }
                    }
                });
                //Glide加载图片简单用法
                RequestOptions requestOptions = new RequestOptions();
                // Memory cache is skipped and disk caching is off, so every load fetches a new
                // captcha image rather than redisplaying an old one. The tap-to-refresh handler
                // and the failure branch of setValGraphicCode use the same options.
                requestOptions.skipMemoryCache(true).dontAnimate()
                        .placeholder(R.color.divide_color)
                        .error(R.drawable.code_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                // The image URL embeds the current mMobile and the app version name, so the
                // captcha is tied to the number typed.
                Glide.with(activity)
                        .load("https://api.shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity))
                        .apply(requestOptions).into(img_verification);
                //点击刷新图形验证码
                img_verification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(true).dontAnimate()
                                .placeholder(R.color.divide_color)
                                .error(R.drawable.code_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        // Tapping the image reloads it with the same mobile, giving the user a new
                        // captcha.
                        Glide.with(activity)
                                .load("https://api.shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity))
                                .apply(requestOptions).into(img_verification);
                    }
                });
                edt_verification.setInputCompleteListener(new ActivationCodeView.InputCompleteListener() {
                    @Override
                    public void inputComplete() {
                        String mVerification = edt_verification.getInputContent();
                        // The request goes out only once exactly 4 characters are entered; it is
                        // tagged with type LOGIN and the same device fields as the other requests.
                        if (mVerification.length() == 4 && !mVerification.equals("")) {
                            JSONObject mVerificationJson = new JSONObject();
                            try {
                                mVerificationJson.put("mobile", mMobile);
                                mVerificationJson.put("graphic_code", mVerification);
                                mVerificationJson.put("type", "LOGIN");
                                mVerificationJson.put("g_uuid", "android");
                                mVerificationJson.put("g_devicetype", "android");
                                mVerificationJson.put("g_version", DevicesUtil.getVerName(BActivity.activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The JSON text is sent as a UTF-8 JSON body; if a put fails, the
                            // object is sent with whatever fields were added before the failure.
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mVerificationJson.toString());

                            showLoading("校验图形验证码");
                            wechatJoinPresenter.valGraphicCode(requestBody);
                        }
                    }

                    @Override
                    public void deleteContent() {
                    }
                });
            } else {
                // No captcha is needed, so the 120-second countdown starts straight away with
                // 1-second ticks.
                countTimer = new CountTimer(120000, 1000);
                countTimer.start();
                Tip.show("验证码已发送！");
            }
        } else {
            Tip.show("" + graphicCodebean.getMsg());
        }
    }

    @Override
    public void setMobileCodeError(String error) {
        dismissLoading();
        Tip.show(error);
    }

    @Override
    public void setValGraphicCode(BaseResult baseResult) {
        dismissLoading();
        if (baseResult.getCode() == 0) {
            if (codeDialog.isShowing()) {
                codeDialog.dismiss();
            }
            countTimer = new CountTimer(120000, 1000);
            countTimer.start();
        } else {
            Tip.show(baseResult.getMsg());
            edt_verification.clearInputContent();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true).dontAnimate()
                    .placeholder(R.color.divide_color)
                    .error(R.drawable.code_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(activity)
                    .load("https://api.shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity))
                    .apply(requestOptions).into(img_verification);
        }
    }

    @Override
    public void setValGraphicCodeError(String error) {
        dismissLoading();
        Tip.show(error);
    }

    @Override
    public void setLoginWechatBinding(LoginSmsBean loginSms) {
        // Called with the login/binding reply. Code 0 serializes the full reply, sends an
        // analytics event, then picks between saving the session and opening registration; any
        // other code shows the server message.
        Logger.t(TAG).d("setLoginWechatBinding:" + loginSms.toString());
        dismissLoading();
        if (loginSms != null && loginSms.getCode() == 0) {
            // The whole reply as JSON text with Gson, reused for the analytics event, the JS user
            // info and the registration intent extra.
            String mUserInfo = new Gson().toJson(loginSms);
            JSONObject userInfo = new JSONObject();
            JSONObject event_data = new JSONObject();
            try {
                userInfo.put("userid", loginSms.getData().getUser_id());
                userInfo.put("username", loginSms.getData().getUser().getUsername());

                event_data.put("eventId", "land_bindphone_wx_btn");
                event_data.put("sendData", userInfo);
                event_data.put("user", new JSONObject(mUserInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Calls the page function normalAnalytics in the first web view, passing the event id,
            // the user id and name, and the full reply.
            weblist.get(0).evalJS("javascript:normalAnalytics(" + event_data + ")");

            // Only a user who is not new and whose sales site has a non-empty city is logged in
            // here; a new user, or one with an empty city, goes to the registration screen
            // instead.
            if (loginSms.getData().getIs_new_user() == false && !TextUtils.isEmpty(loginSms.getData().getUser().getSales_site().getCity())) {
                // The save time is stored as text in year-month-day hour:minute:second form, using
                // the device's default time zone.
                DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
                // These SPUtils keys hold the session for the rest of the app; the user type and
                // id are stored as strings by appending "".
                SPUtils.getInstance().put("token", loginSms.getToken()); //登陆成功后保存 token
                SPUtils.getInstance().put("city_code", loginSms.getData().getUser().getSales_site().getCity()); //登陆成功的时候保存用户的城市编码
                SPUtils.getInstance().put("site_code", loginSms.getData().getUser().getSales_site().getSite_code());
                SPUtils.getInstance().put("user_type", loginSms.getData().getUser().getUser_type() + "");
                SPUtils.getInstance().put("user_id", loginSms.getData().getUser().getId() + "");
                SPUtils.getInstance().put("user_name", loginSms.getData().getUser().getUsername());
                //将用户信息给js
                ArrayList<IWebview> webUserInfo = SDK.obtainAllIWebview();
                JSONObject userInfos = new JSONObject();
                try {
                    userInfos.put("sign_type", "wechat");
                    userInfos.put("sign_res", new JSONObject(mUserInfo));
                    userInfos.put("is_login", true);
                    if (webUserInfo != null) {
                        webUserInfo.get(0).evalJS("javascript:getUserInfo(" + userInfos + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // FinishLogin also reaches this activity's own onEvent, which calls finish; the
                // two Socket and LOGIN_OK events go to other subscribers.
                EventBus.getDefault().post(new MessageEvent("FinishLogin"));
                EventBus.getDefault().post(new RefreshLoginEvent("LOGIN_OK"));
                EventBus.getDefault().post(new RefreshLoginEvent("Socket"));
                finish();
            } else {
                // The registration screen receives the user id, username, token, serialized reply
                // and sign type, and this activity is not finished here.
                Intent mIntent = new Intent();
                mIntent.setClass(JNWeChatJointLoginActivity.this, JNRegisteredUserTypeActivity.class);
                mIntent.putExtra("user_id", loginSms.getData().getUser_id());
                mIntent.putExtra("user_name", loginSms.getData().getUser().getUsername());
                mIntent.putExtra("token", loginSms.getToken());
                mIntent.putExtra("mUserInfo", mUserInfo);
                mIntent.putExtra("sign_type", "wechat");
                startActivity(mIntent);
            }
        } else {
            Tip.show("" + loginSms.getMsg());
        }
    }

    @Override
    public void setLoginWechatBindingError(String error) {
        Logger.t(TAG).d("setLoginWechatBindingError:" + error);
        dismissLoading();
        Tip.show(error);
    }

    @Override
    public void setWechatUserinfo(WeChaUserInfoBean weChaUserInfoBean) {
        Logger.t(TAG).d("setWechatUserinfo:" + weChaUserInfoBean.toString());
        dismissLoading();
        if (weChaUserInfoBean.getErrcode() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Glide加载图片简单用法
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.circleCrop()
                            .error(R.drawable.img_userhead_def)
                            .placeholder(R.drawable.img_userhead_def)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(JNWeChatJointLoginActivity.this)
                            .load(weChaUserInfoBean.getHeadimgurl())
                            .apply(requestOptions).into(img_user_head);
                    tv_nickname.setText("" + weChaUserInfoBean.getNickname());
                }
            });
        } else {
            Tip.show(weChaUserInfoBean.getErrmsg());
        }
    }

    /**
     * One listener shared by both buttons, told apart by view id.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bingWechat_login:  // 点击登录
                    // Both fields are read again at click time, so what is sent is the current
                    // text rather than the watcher's last value.
                    mMobile = edt_bingWechat_mobile.getText().toString();
                    mSms = edt_bingWechat_code.getText().toString();
                    // The format check runs first, so an empty number gets the "wrong number"
                    // message from DevicesUtil.isMobile before the empty checks run.
                    if (!DevicesUtil.isMobile(mMobile)) {
                        Tip.show("手机号码错误！");
                        return;
                    }
                    if (mMobile == null || mMobile.equals("")) {
                        Tip.show("手机号码不能为空！");
                        return;
                    }
                    if (mSms == null || mSms.equals("")) {
                        Tip.show("验证码不能为空！");
                        return;
                    }
                    showLoading("登录验证");
                    JSONObject wechatLogin = new JSONObject();
                    try {
                        // The intent tokens, the mobile, the SMS code and the fixed device fields
                        // go together in one JSON body to getLoginWechatBinding.
                        wechatLogin.put("access_token", access_token);
                        wechatLogin.put("expires_in", expires_in);
                        wechatLogin.put("mobile", mMobile);
                        wechatLogin.put("openid", openid);
                        wechatLogin.put("refresh_token", refresh_token);
                        wechatLogin.put("scope", scope);
                        wechatLogin.put("unionid", unionid);
                        wechatLogin.put("verification_code", mSms);
                        wechatLogin.put("g_uuid", "android");
                        wechatLogin.put("g_devicetype", "android");
                        wechatLogin.put("g_version", DevicesUtil.getVerName(BActivity.activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody requestBody = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), wechatLogin.toString());
                    Logger.t(TAG).d(requestBody.toString());
                    wechatJoinPresenter.getLoginWechatBinding(requestBody);
                    break;
                case R.id.btn_bingWechat_sendCode:  //点击获取验证吗
                    mMobile = edt_bingWechat_mobile.getText().toString();
                    if (!DevicesUtil.isMobile(mMobile)) {
                        Tip.show("手机号码错误！");
                        return;
                    }
                    if (mMobile == null || mMobile.equals("")) {
                        Tip.show("手机号码不能为空！");
                        return;
                    }
                    // The loading dialog is shown after the request is started; setMobileCode or
                    // setMobileCodeError dismisses it.
                    wechatJoinPresenter.getMobileCode(mMobile);
                    showLoading("发送验证码");
                    break;
            }
        }
    };

    // 收到登录完成消息关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only the FinishLogin message closes the screen; other MessageEvent texts are ignored.
        if (messageEvent.getMessage().equals("FinishLogin")) {
            Logger.t(TAG).d("success update Store information，finish login");
            finish();
        }
    }

    @Override
    public void setPresenter(WechaJoinLoginPresenterProtocol.Presenter presenter) {
        // Called from onCreate with a new presenter; onDestroy later calls unSubscribe on the same
        // instance.
        this.wechatJoinPresenter = presenter;
    }

    @Override
    public void showLoading(String code) {
        // The code text is not shown; each call creates a new dialog through BActivity and stores
        // it in mLoadingDialog, so dismissLoading closes the most recent one.
        mLoadingDialog = showLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        dismissDialog(mLoadingDialog);
    }

    @Override
    public void showToast(String string) {

    }

    @Override
    public Context getContextFromView() {
        // The presenter uses this to get an Android Context from its view.
        return this;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching the button after the
        // screen is gone, and unSubscribe releases the presenter's pending work.
        super.onDestroy();
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (wechatJoinPresenter != null) {
            wechatJoinPresenter.unSubscribe();
        }
    }

    /**
     * Drives the send-code button through a countdown; created by setMobileCode or
     * setValGraphicCode after a code is issued, and cancelled in onDestroy.
     */
    class CountTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, rounded down: 119,500 ms left shows 119s. The button
            // stays unclickable during the countdown, so no second code can be requested.
            btn_bingWechat_sendCode.setText("已发送(" + millisUntilFinished / 1000 + "s)");
            btn_bingWechat_sendCode.setTextColor(getResources().getColor(R.color.black999));
            btn_bingWechat_sendCode.setBackgroundResource(R.drawable.getcode_click);
            btn_bingWechat_sendCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the button's label, colors and clickability after 120 seconds; it also
            // dismisses the loading dialog held in mLoadingDialog.
            dismissLoading();
            btn_bingWechat_sendCode.setText("获取验证码");
            btn_bingWechat_sendCode.setTextColor(getResources().getColor(R.color.code_text));
            btn_bingWechat_sendCode.setBackgroundResource(R.drawable.getcode_default);
            btn_bingWechat_sendCode.setClickable(true);
        }

    }
}
