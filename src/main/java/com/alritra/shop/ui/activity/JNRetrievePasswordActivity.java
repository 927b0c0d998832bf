/*
 * Drives a password-reset screen where the user enters an 11-digit phone number, a 6-character SMS
 * code and a new password, sends requests through a RetrievePasswordPresenter and gets the results
 * back through the View callbacks. Tapping the send button calls getRetrievePasswordSms. If the
 * reply says a graphic check is required, a dialog loads a captcha image with Glide, and once four
 * characters are typed it posts them as JSON through valGraphicCode; the SMS countdown starts only
 * after that check passes. A 120-second CountTimer keeps the send button disabled while it runs,
 * and setLoginBtnClickable recomputes the submit button after every text change. The presenter is
 * stored in onCreate before any listener exists, and onDestroy cancels the timer and unsubscribes
 * the presenter.
 */
package com.alritra.shop.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.BaseResult;
import com.alritra.shop.common.api.bean.GraphicCodeBean;
import com.alritra.shop.common.presenter.retrievepws.RetrievePasswordPresenter;
import com.alritra.shop.common.presenter.retrievepws.RetrievePasswordPresenterProtocol;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.GraphicCodeDialog;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.ActivationCodeView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JNRetrievePasswordActivity extends BActivity implements RetrievePasswordPresenterProtocol.View {
    public static final String TAG = JNRetrievePasswordActivity.class.getSimpleName();
    // 手机号
    EditText edt_userphone;
    // 验证码
    EditText edt_smscode;
    // 发送验证码
    Button btn_sendCode;
    // 密码
    EditText edt_pws_password;
    // 显示或隐藏密码
    ImageView img_pws_eyes;
    // 提交按钮
    Button btn_submit;
    // 显示隐藏密码区域
    LinearLayout lay_pws_eyes;
    // 手机号
    String mMobile = "";
    // 验证码
    String mCode = "";
    // 密码
    String mPassword = "";
    // Presenter
    RetrievePasswordPresenterProtocol.Presenter retrievePasswordPresenter;
    // 是否显示密码（默认显示）
    private Boolean showPassword = true;
    // 手机号
    private String mPhoneNum = "";
    // 计时器
    CountTimer countTimer;
    // 验证码
    ImageView img_verification;
    // 验证码
    ActivationCodeView edt_verification;
    // 验证码dialog
    GraphicCodeDialog codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnretrieve_password);
        // The presenter is stored before initView attaches listeners, so every click handler and
        // callback finds retrievePasswordPresenter already set.
        setPresenter(new RetrievePasswordPresenter(this));
        tv_title.setText("重置密码");
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {

        edt_userphone = findViewById(R.id.edt_userphone);
        edt_smscode = findViewById(R.id.edt_smscode);
        btn_sendCode = findViewById(R.id.btn_sendCode);
        edt_pws_password = findViewById(R.id.edt_pws_password);
        img_pws_eyes = findViewById(R.id.img_pws_eyes);
        btn_submit = findViewById(R.id.btn_submit);
        lay_pws_eyes = findViewById(R.id.lay_pws_eyes);

        // All three clickable views share the one listener, which picks its action by switching on
        // the view id.
        lay_pws_eyes.setOnClickListener(onClickListener);
        btn_sendCode.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);


        //禁止输入空格
        StringUtils.setEditTextInhibitInputSpace(edt_userphone);
        //禁止输入特殊字符
        StringUtils.setEditTextInhibitInputSpeChat(edt_userphone);

        edt_userphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the phone text to 11 characters by deleting the character at index 11.
                // Editing the Editable here fires this watcher again, so the trimming repeats
                // until the length is at most 11.
                if (s.length() > 11) {
                    s.delete(11, 12);
                }
                mPhoneNum = s.toString();
                setLoginBtnClickable();
            }
        });

        edt_smscode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the SMS code at 6 characters the same way: deleting index 6 re-triggers the
                // watcher until the text is 6 characters or fewer.
                if (s.length() > 6) {
                    s.delete(6, 7);
                }
                setLoginBtnClickable();
            }
        });


        // The password field has no length cap; the 6 to 20 character rule is applied only through
        // the submit button state.
        edt_pws_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnClickable();
            }
        });

    }

    // 提交按钮颜色色值改变
    private void setLoginBtnClickable() {
        // Each check below overwrites the clickable state and colours set by the one before. So
        // the password check (6 to 20 characters, with an 11-digit phone and a 6-character code)
        // decides the result. Reordering these blocks changes which rule wins.
        String mPhone = edt_userphone.getText().toString();

        if (mPhone.length() == 11) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }

        String smsCode = edt_smscode.getText().toString();

        if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }


        String password = edt_pws_password.getText().toString();

        // Example: phone 13800138000, code 123456 and password abc12 (5 characters) fail here, so
        // the button stays grey even though the two checks above had enabled it.
        if (mPhone.length() == 11 && smsCode.length() == 6
                && !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20) {
            btn_submit.setClickable(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_pressed));
            btn_submit.setTextColor(getResources().getColor(R.color.colorBasicWhite));
        } else {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }


        if (TextUtils.isEmpty(mPhone)) {
            btn_submit.setClickable(false);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_default));
            btn_submit.setTextColor(getResources().getColor(R.color.black999));
        }
    }

    /**
     * 点击事件
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //发送验证码
                case R.id.btn_sendCode:
                    // The trimmed number is kept in mMobile because the captcha image URL and the
                    // graphic-code JSON later read that field.
                    mMobile = edt_userphone.getText().toString().trim();

                    // A number that DevicesUtil.isMobile rejects shows a tip and returns, so no
                    // request is sent and no loading dialog appears.
                    if (!DevicesUtil.isMobile(mMobile)) {
                        Tip.show("手机号码错误");
                        return;
                    } else if (mMobile == null || mMobile.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }

                    // The loading dialog is dismissed by whichever callback answers,
                    // setRetrievePasswordSms or setRetrievePasswordSmsError.
                    retrievePasswordPresenter.getRetrievePasswordSms(mMobile);
                    showLoading("发送验证码");
                    break;
                // 提交
                case R.id.btn_submit:
                    // Submit reads the phone field again rather than reusing the value from the
                    // send step, so mMobile reflects the field at submit time.
                    mMobile = edt_userphone.getText().toString().trim();

                    if (!DevicesUtil.isMobile(mMobile)) {
                        Tip.show("手机号码错误");
                        return;
                    } else if (mMobile == null || mMobile.equals("")) {
                        Tip.show("手机号码不能为空");
                        return;
                    }

                    mCode = edt_smscode.getText().toString().trim();

                    if (mCode == null || mCode.equals("")) {
                        Tip.show("验证码不能为空");
                        return;
                    }

                    // Surrounding spaces are trimmed before sending, e.g. " abc123 " becomes
                    // "abc123", while the button check in setLoginBtnClickable measured the
                    // untrimmed text.
                    mPassword = edt_pws_password.getText().toString().trim();

                    if (mPassword == null || mPassword.equals("")) {
                        Tip.show("密码不能为空");
                        return;
                    }

                    showLoading("提交");
                    // The reply arrives in setRetrievePassword or setRetrievePasswordError, and
                    // both dismiss the loading dialog.
                    retrievePasswordPresenter.getRetrievePassword(mMobile, mPassword, mCode, activity);
                    break;
                // 显示或是隐藏密码
                case R.id.lay_pws_eyes:
                    // showPassword starts as true, so the first tap takes the else branch and
                    // masks the password. Each tap flips the flag, so the taps alternate between
                    // showing and masking.
                    if (!showPassword) {
                        img_pws_eyes.setImageDrawable(getResources().getDrawable(R.drawable.open_eyes));
                        //使文本显示
                        edt_pws_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        //设置光标位置
                        edt_pws_password.setSelection(edt_pws_password.getText().toString().length());
                        //存储当前密码展示状态
                        showPassword = !showPassword;
                    } else {
                        // Masking uses AsteriskPasswordTransformationMethod below, so each
                        // character is drawn as '*' rather than with the platform's default mask.
                        img_pws_eyes.setImageDrawable(getResources().getDrawable(R.drawable.close_eyes));
                        //使文本隐藏
                        edt_pws_password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        //设置光标位置
                        edt_pws_password.setSelection(edt_pws_password.getText().toString().length());
                        //存储当前密码展示状态
                        showPassword = !showPassword;
                    }
                    break;
            }
        }
    };

    @Override
    public void setPresenter(RetrievePasswordPresenterProtocol.Presenter presenter) {
        this.retrievePasswordPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Each call stores the dialog returned by showLoadingDialog in mLoadingDialog, and
        // dismissLoading acts only on the one stored last.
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
        // The activity itself serves as the Context the presenter asks for.
        return this;
    }

    /**
     * 重置密码
     *
     * @param baseResult
     */
    @Override
    public void setRetrievePassword(BaseResult baseResult) {
        dismissLoading();

        // A result code of 0 counts as success. The countdown is cancelled so no tick runs against
        // a finishing screen, and the activity closes. Any other code shows the server message and
        // keeps the form.
        if (baseResult.getCode() == 0) {
            if (countTimer != null) {
                countTimer.cancel();
            }
            Tip.show("重置密码成功");
            finish();
        } else {
            Tip.show("" + baseResult.getMsg());
        }
    }

    @Override
    public void setRetrievePasswordError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    /**
     * 获取手机验证码
     *
     * @param graphicCodeBean
     */
    @Override
    public void setRetrievePasswordSms(GraphicCodeBean graphicCodeBean) {
        dismissLoading();

        // Code 0 means the request was accepted. The data's require_graphic_validation flag then
        // decides between the captcha dialog and starting the countdown at once.
        if (graphicCodeBean.getCode() == 0) {

            // In this branch no countdown starts; setValGraphicCode starts it after the image code
            // is accepted.
            if (graphicCodeBean.getData().getRequire_graphic_validation()) {
                View codeView = View.inflate(this, R.layout.dialog_graphic_verification, null);
                codeDialog = new GraphicCodeDialog(this, 300, 600, codeView, R.style.codeDialog);
                // Being non-cancelable, the dialog ignores back presses and outside touches, so
                // only the close area or a passed check dismisses it.
                codeDialog.setCancelable(false);
                codeDialog.show();

                // These views are kept in fields because setValGraphicCode clears edt_verification
                // and reloads img_verification after a rejected code.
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

                // The request URL is the same on every load for a given phone, so the memory cache
                // is skipped and the disk cache strategy is NONE. This forces Glide to fetch a new
                // image each time instead of showing a cached one.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(true)
                        .dontAnimate()
                        .placeholder(R.color.divide_color)
                        .error(R.drawable.code_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(activity).load("https://shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity)).apply(requestOptions).into(img_verification);

                // Tapping the image fetches a new captcha with the same uncached options.
                img_verification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(true)
                                .dontAnimate()
                                .placeholder(R.color.divide_color)
                                .error(R.drawable.code_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                        Glide.with(activity).load("https://shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity)).apply(requestOptions).into(img_verification);
                    }
                });


                // When the code view reports complete input, the content is checked and, if it
                // qualifies, posted for validation.
                edt_verification.setInputCompleteListener(new ActivationCodeView.InputCompleteListener() {
                    @Override
                    public void inputComplete() {
                        String mVerification = edt_verification.getInputContent();

                        // Only a four-character entry is sent; for any other length nothing
                        // happens and the dialog stays open.
                        if (mVerification.length() == 4 && !mVerification.equals("")) {
                            JSONObject mVerificationJson = new JSONObject();

                            // A JSONException is only printed, so the body is still built from
                            // whichever keys were put before the failure.
                            try {
                                mVerificationJson.put("mobile", mMobile);
                                mVerificationJson.put("graphic_code", mVerification);
                                mVerificationJson.put("type", "REST_PWD");
                                mVerificationJson.put("g_uuid", "android");
                                mVerificationJson.put("g_devicetype", "android");
                                mVerificationJson.put("g_version", DevicesUtil.getVerName(activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // OkHttp's RequestBody.create sends the JSON text as a UTF-8 JSON
                            // body, which the presenter passes on in valGraphicCode.
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mVerificationJson.toString());

                            showLoading("校验图形验证码");
                            retrievePasswordPresenter.valGraphicCode(requestBody);
                        }
                    }

                    @Override
                    public void deleteContent() {

                    }
                });

            } else {
                // The countdown runs 120000 ms with 1000 ms ticks, so the send button counts down
                // from about 120s to 0, one step a second, before onFinish re-enables it.
                countTimer = new CountTimer(120000, 1000);
                countTimer.start();
                Tip.show("验证码已发送");
            }


        } else {
            Tip.show("" + graphicCodeBean.getMsg());
        }
    }

    @Override
    public void setRetrievePasswordSmsError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    /**
     * 校验图形验证码
     *
     * @param baseResult
     */
    @Override
    public void setValGraphicCode(BaseResult baseResult) {
        // The success branch below calls codeDialog, which is assigned only in the graphic-check
        // branch of setRetrievePasswordSms.
        dismissLoading();
        if (baseResult.getCode() == 0) {
            // On success the captcha dialog closes and the same 120-second countdown starts that
            // the branch without a graphic check starts directly.
            if (codeDialog.isShowing()) {
                codeDialog.dismiss();
            }
            countTimer = new CountTimer(120000, 1000);
            countTimer.start();
        } else {
            // A rejected code shows the server message, empties the input and loads a new image,
            // so the next attempt is checked against a fresh captcha.
            Tip.show("" + baseResult.getMsg());
            edt_verification.clearInputContent();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true)
                    .dontAnimate()
                    .placeholder(R.color.divide_color)
                    .error(R.drawable.code_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(activity).load("https://shop.example/user/graphic/code?mobile=" + mMobile + "&g_uuid=android&g_devicetype=android&g_version=" + DevicesUtil.getVerName(activity)).apply(requestOptions).into(img_verification);
        }
    }

    @Override
    public void setValGraphicCodeError(String message) {
        dismissLoading();
        Tip.show(message);
    }

    /**
     * 隐藏密码
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * Wraps the field text in a view that keeps the real length but reports every character as
         * an asterisk.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Because length() returns the source length, cursor and selection positions line up with
         * the real text; for example, "abc" is drawn as "***".
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * This is an inner, non-static class, so it can update btn_sendCode directly; it keeps the
     * button disabled and labelled with the seconds left until it finishes.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 119400 ms left shows as 已发送(119s).
            btn_sendCode.setText("已发送(" + millisUntilFinished / 1000 + "s)");
            btn_sendCode.setTextColor(getResources().getColor(R.color.black999));
            btn_sendCode.setBackgroundResource(R.drawable.getcode_click);
            // Each tick disables the button again, so it stays unclickable for the whole
            // countdown.
            btn_sendCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            dismissLoading();
            btn_sendCode.setText("获取验证码");
            btn_sendCode.setTextColor(getResources().getColor(R.color.code_text));
            btn_sendCode.setBackgroundResource(R.drawable.getcode_default);
            // When the countdown ends, the original label, colours and background come back and
            // the button accepts clicks again.
            btn_sendCode.setClickable(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks that would update views of the destroyed activity;
        // countTimer is null if no code was ever sent.
        if (countTimer != null) {
            countTimer.cancel();
        }
        // unSubscribe is called on the presenter set in onCreate, as the last step of teardown.
        retrievePasswordPresenter.unSubscribe();
    }

}
