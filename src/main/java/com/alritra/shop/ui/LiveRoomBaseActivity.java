/*
 * Gives live-room screens a shared base activity. onCreate sets up the QQ and Weibo share SDKs,
 * and the class offers share, login-prompt, restart, loading and product-ladder dialogs, along
 * with the cart network calls. A share reads the public share fields and mBitmap at the moment a
 * target is tapped. QQ results come back through BaseUiListener by way of onActivityResult and the
 * permission callback; Weibo results come back through the WbShareCallback methods by way of
 * onNewIntent. The ladder dialog keeps the chosen count in its count view and the shared amount
 * field, and prices it from the ladder tiers. Its add-to-cart button calls AddLiveRoomCart, which
 * on success reopens the product dialog and refreshes the cart badge through getUserCartGoodsSum.
 */
package com.alritra.shop.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alritra.shop.Constant;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.R;
import com.alritra.shop.common.api.MyOnSubscribe;
import com.alritra.shop.common.api.bean.AddLiveRoomCartBean;
import com.alritra.shop.common.api.bean.LadderConfigBean;
import com.alritra.shop.common.api.bean.LiveRoomProductListBean;
import com.alritra.shop.common.api.bean.UserCartGoodsSumBean;
import com.alritra.shop.common.utils.LoadingDialog;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.PermissionListener;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.SoftInputUtils;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.activity.JNLoginActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;
import rxhttp.wrapper.parse.SimpleParser;

public class LiveRoomBaseActivity extends AppCompatActivity implements WbShareCallback {

    /**
     * Tag for the Logger lines written by the QQ share listener.
     */
    public static final String TAG = "JNLiveActivity";
    public static Activity activity;
    public Dialog mLoadingDialog;
    private static PermissionListener mListener;
    /**
     * Created once in onCreate. Every QQ share goes through this instance, whether it starts from
     * the share dialog or from the permission callback.
     */
    public Tencent mTencent;
    /**
     * The same instance is passed to shareToQQ and to both Tencent calls in onActivityResult, so a
     * QQ result reaches it whichever route it returns by.
     */
    public BaseUiListener listener;
    public IWXAPI api;//第三方应用在微信终端注册的唯一标识
    /**
     * When this is null, WeChat messages are sent without thumbData and the Weibo image object
     * stays empty. QQ shares use the shareImage URL instead.
     */
    public Bitmap mBitmap;//微信，qq，新浪分享要用
    public LinearLayout lay_back;
    public TextView tv_title;
    public TextView btn_right;
    public View dividing_line;
    /**
     * Cart badge written by getUserCartGoodsSum. Both of that method's callbacks skip the update
     * while this field is null.
     */
    public TextView tv_cart_goods_count;
    public RelativeLayout rel_share;
    /**
     * Replaced on each toLoginView call. The button handlers read this field rather than a local,
     * so they act on the dialog from the latest call.
     */
    public Dialog toLoginDialog;
    /**
     * mProductDialog is only read in this class: the ladder dialog's close buttons and a
     * successful cart add show it again, and they do nothing with it when it is null.
     * mProductLadderDialog is replaced on each openProductLadderDialog call.
     */
    public ButtomDialogView mProductDialog,mProductLadderDialog;//商品详情购买弹出框
    public ButtomDialogView mMessageDialo;//消息列表弹出框
    /*点击加号，减号，多次翻几倍*/
    int amount = 1;
    /**
     * Rebuilt on each openShareDialog call. The WeChat taps, QQ completion and Weibo success close
     * it; QQ and Weibo failure or cancel leave it open.
     */
    public ButtomDialogView mShareDialog;
    /**
     * A new handler is made on each Weibo tap. onNewIntent ignores intents while this is still
     * null, that is, before the first Weibo share.
     */
    public WbShareHandler shareHandler;
    public WebSocket mWebSocket;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Must run first so the AppCompat delegate is set up before the window feature request and
        // the SDK setup below.
        super.onCreate(savedInstanceState);
        // The static field holds the most recently created activity, and the dialog and WeChat code
        // uses it as their context; the QQ and Weibo shares use this activity. setContentView
        // refreshes it too.
        activity = this;
        // A window feature must be requested before any content is added, so this has to stay
        // ahead of setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏

        //初始化QQ分享
        mTencent = Tencent.createInstance(Constant.QQ_APPID, this.getApplicationContext());
        //初始化新浪微博分享
        WbSdk.install(activity,new AuthInfo(activity, Constant.SINA_APP_KEY, Constant.SINA_REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // Built after the SDK setup and reused for every QQ share from this activity.
        listener = new BaseUiListener();
    }

    @Override
    public void setContentView (int layoutResID) {
        // Layout inflation happens first; the static reference and the push start report follow,
        // so both run on every layout set, not just once per creation.
        super.setContentView(layoutResID);
        activity = this;
        // Reports an app start to Umeng's push agent. It uses the instance just stored in the
        // static field, which is this activity.
        PushAgent.getInstance(activity).onAppStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The Weibo share result arrives as a new intent to this activity.
        super.onNewIntent(intent);
        if (shareHandler != null) {
            // This activity is passed as the WbShareCallback, so the result lands in
            // onWbShareSuccess, onWbShareFail or onWbShareCancel below.
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareFail () {
        // The share dialog stays open on failure so the user can pick another target.
        Tip.show("分享失败");
    }

    @Override
    public void onWbShareSuccess() {
        // Only a successful Weibo share closes the dialog; the null and isShowing checks make the
        // call harmless when it was never opened or is already gone.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        Tip.show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        // Like failure, cancel leaves the share dialog open.
        Tip.show("分享取消");
    }

    //商品分享弹出框
    public void openShareDialog () {
        // Each call inflates a fresh view and a new dialog, so listeners from an earlier call are
        // never reused.
        View mShareDialogView = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);
        mShareDialog = new ButtomDialogView(this, mShareDialogView, true, true);
        TextView tv_cancel = (TextView) mShareDialogView.findViewById(R.id.tv_cancel);
        ImageView view1 = mShareDialogView.findViewById(R.id.img_share_goods);
        LinearLayout lay_share_wechat = mShareDialogView.findViewById(R.id.lay_share_wechat);
        LinearLayout lay_share_circle_friends = mShareDialogView.findViewById(R.id.lay_share_circle_friends);
        LinearLayout lay_share_qq = mShareDialogView.findViewById(R.id.lay_share_qq);
        LinearLayout lay_share_sina = mShareDialogView.findViewById(R.id.lay_share_sina);
        lay_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // The dialog is closed before the WeChat request is sent, so it is gone whatever
                // WeChat reports back.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                //分享到微信
                api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APPID, true);
                //将应用的appId注册到微信
                api.registerApp(Constant.WECHAT_APPID);
                // The share is a web page card: shareUrl is the link, and shareTitle and shareDes
                // become the card text.
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = shareUrl;
                //用wxWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.description = shareDes;
                msg.title = shareTitle;
                // The thumbnail is added only when a bitmap is set; otherwise the card goes
                // without a thumbnail.
                if (mBitmap != null) {
                    msg.thumbData = StringUtils.bmpToByteArray(mBitmap);
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求（必须）
                req.message = msg;
                // WXSceneSession sends to a single chat. The Moments handler below differs only in
                // using WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;//发送给朋友
                //调用api接口发送数据到微信
                api.sendReq(req);
            }
        });
        lay_share_circle_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Same steps as the chat share, including closing the dialog first and registering
                // the app id on each tap.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
                //分享到微信
                api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APPID, true);
                //将应用的appId注册到微信
                api.registerApp(Constant.WECHAT_APPID);
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = shareUrl;
                //用wxWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.description = shareDes;
                msg.title = shareTitle;
                if (mBitmap != null) {
                    msg.thumbData = StringUtils.bmpToByteArray(mBitmap);
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求（必须）
                req.message = msg;
                // The scene value is the only field that differs from the chat share.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
                //调用api接口发送数据到微信
                api.sendReq(req);
            }
        });
        lay_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                //分享到qq
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and up, the QQ share needs external-storage write permission
                    // first. Without it the share is postponed, and onRequestPermissionsResult
                    // starts it once the permission is granted.
                    if (ContextCompat.checkSelfPermission(LiveRoomBaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // REQUEST_WRITE ties this request to the matching case in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(LiveRoomBaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                    } else {
                        // The keys are the QQ SDK share parameters, filled from the share fields
                        // at tap time. req_type and cflag are passed as fixed values.
                        final Bundle params = new Bundle();
                        params.putString("appName", getResources().getString(R.string.app_name));//必填
                        params.putString("targetUrl", shareUrl);
                        params.putString("title", shareTitle);//必填
                        params.putString("imageUrl", shareImage);
                        params.putInt("req_type", 1);
                        params.putInt("cflag", 0x02);
                        mTencent.shareToQQ(LiveRoomBaseActivity.this, params, listener);
                    }
                } else {
                    // Below API 23 there is no runtime permission step, so the share goes out at
                    // once.
                    final Bundle params = new Bundle();
                    params.putString("appName", getResources().getString(R.string.appName));//必填
                    params.putString("title", shareTitle);//必填
                    params.putString("targetUrl", shareUrl);
                    params.putString("imageUrl", shareImage);
                    params.putInt("req_type", 1);
                    params.putInt("cflag", 0x02);
                    mTencent.shareToQQ(LiveRoomBaseActivity.this, params, listener);
                }
            }
        });
                lay_share_sina.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        //分享到新浪微博
                        shareHandler = new WbShareHandler(LiveRoomBaseActivity.this);
                        // The handler registers with Weibo on every tap before sending. The result
                        // returns through onNewIntent.
                        shareHandler.registerApp();
                        TextObject textObject = new TextObject();
                        textObject.text = shareTitle + " ;" + shareDes + " ;" + shareUrl;
                        ImageObject imageObject = new ImageObject();
                        // The image object is attached in either case; it only carries pixels when
                        // mBitmap is set.
                        if (mBitmap != null) {
                            imageObject.setImageObject(mBitmap);
                        }
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.textObject = textObject;
                        weiboMessage.imageObject = imageObject;
                        // The dialog is not closed here; it closes only in onWbShareSuccess.
                        shareHandler.shareMessage(weiboMessage, false);
                    }
                });

        // Cancel only closes the dialog. The share fields and mBitmap stay as they were.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });

        // The height is set after show, once the dialog window has been created with its
        // attributes.
        mShareDialog.show();
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = mShareDialog.getWindow().getAttributes();
        // Forty percent of the screen height. For example, a 1920-pixel display gives 768 pixels.
        lp.height = (int) (d.getHeight() * 0.4);
        mShareDialog.getWindow().setAttributes(lp);

    }

    //QQ分享
    private class BaseUiListener implements IUiListener {
        /**
         * Called by the QQ SDK after a share completes. Only this path closes the share dialog;
         * errors and cancels keep it open.
         */
        @Override
        public void onComplete(Object obj) {
            Tip.show("分享成功");
            Logger.t(TAG).d("分享成功！");
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }

        @Override
        public void onError(UiError e) {
            // The UiError detail is not logged; the user only sees the short failure toast.
            Logger.t(TAG).d("分享失败！");
            Tip.show("分享失败");
        }

        @Override
        public void onCancel() {
            Tip.show("分享取消");
            Logger.t(TAG).d("分享取消！");
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the QQ storage request is handled; other codes fall through after the super call.
        switch (requestCode) {
            case REQUEST_WRITE:
                // When the request is refused, nothing happens, and the user must tap QQ again to
                // be asked once more.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Bundle params = new Bundle();
                    params.putString("title", shareTitle);//必填
                    params.putString("targetUrl", shareUrl);
                    params.putString("appName", getResources().getString(R.string.appName));
                    params.putString("imageUrl", shareImage);
                    params.putInt("req_type", 1);
                    params.putInt("cflag", 0x02);
                    // Repeats the postponed share with the share fields as they stand now, not as
                    // they were at the first tap.
                    mTencent.shareToQQ(this, params, listener);
                    break;
                }
        }
    }

    /**
     * Request code shared by the permission request in the QQ click handler and the switch in
     * onRequestPermissionsResult.
     */
    final int REQUEST_WRITE = 1;//qq授权校验码

    /**
     * These four fields are read when a share target is tapped, not when the dialog opens, so
     * changes made while it is open still apply.
     */
    public String shareTitle = "示例商城";//分享的标题
    public String shareDes = "示例商城";//分享的简介
    /**
     * shareUrl is the web page link for WeChat, the targetUrl for QQ and the last part of the
     * Weibo text.
     */
    public String shareUrl = com.alritra.shop.Constant.SINA_REDIRECT_URL;//分享的URL
    public String shareImage = "";//分享的图片

    //重启应用的弹出框
    public void onRestartApp() {
        // Uses the static activity, the most recently created instance, as context for the layout
        // and the dialog.
        View view = View.inflate(activity, R.layout.dialog_restart_app, null);
        Dialog restartDialog = new MyDialog(activity, 300, 600, view, R.style.dialog);
        // The dialog cannot be closed with Back or an outside tap, so restarting is the only way
        // out of it.
        restartDialog.setCancelable(false);
        restartDialog.show();
        TextView tv_restart_app = view.findViewById(R.id.tv_restart_app);
        tv_restart_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartDialog.dismiss();
                // The launch intent for this package resolves the launcher activity component.
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
                ComponentName componentName = intent.getComponent();
                // makeRestartActivityTask builds an intent that clears the task and starts that
                // component as its new root.
                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                activity.startActivity(mainIntent);
                // The process ends right after the start request, so the app comes back in a fresh
                // process with no in-memory state.
                System.exit(0);
            }
        });
    }

    /**
     * The result type is inferred from the assignment target. If a view of another type is
     * assigned, the cast fails there with a ClassCastException, and an unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T $(int resid) {
        return (T) findViewById(resid);
    }

    @Override
    public void finish() {
        // The transition has to be set right after finish for it to apply to this close.
        super.finish();
        // Slides the new screen in from the left while this one leaves to the right, the reverse
        // of the enter animation.
        overridePendingTransitionExit();
    }

    @Override
    public void startActivity (Intent intent) {
        // Every startActivity(Intent) through this class, including the login prompt, gets the
        // slide-in transition.
        super.startActivity(intent);
        overridePendingTransitionEnter();
    }

    /**
     * Protected so subclasses can change the exit animation; finish calls it after each close.
     */
    protected void overridePendingTransitionExit () {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Protected so subclasses can change the enter animation; startActivity calls it after each
     * start.
     */
    protected void overridePendingTransitionEnter () {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * 显示加载中的对话框
     */
    public Dialog showLoadingDialog(Context context) {
        // The dialog is built from the context passed in, not from this activity, so callers can
        // use another context.
        View view = View.inflate(context, R.layout.dialog_loading, null);
        // 设置自定义布局
        LoadingDialog dialog = new LoadingDialog(context, 300, 600, view, R.style.dialog);
        // Not cancelable, so it goes away only through dismissDialog or a direct dismiss.
        dialog.setCancelable(false);
        ImageView imgLoading = view.findViewById(R.id.img_loading);
        // The loading image's drawable must be an AnimationDrawable; it is started now, so it is
        // already running when the caller shows the dialog.
        AnimationDrawable ad = (AnimationDrawable) imgLoading.getDrawable();
        ad.start();
        // The dialog is returned unshown; callers show it and later pass it to dismissDialog.
        return dialog;
    }


    /**
     * 隐藏加载中的对话框
     */
    public static void dismissDialog(Dialog dialog) {
        // Null and hidden dialogs are skipped, so it is harmless to call this more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Parses each string with Uri.parse in list order. An empty list gives an empty list, and the
     * list itself must not be null.
     */
    public List<Uri> convert(List<String> data) {
        List<Uri> list = new ArrayList<>();
        for (String d : data) {
            list.add(Uri.parse(d));
        }
        return list;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so Umeng can measure the time spent on each screen.
        MobclickAgent.onPause(this);
        //统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must match each onPause call, otherwise the session timing becomes unbalanced.
        MobclickAgent.onResume(this);
    }

    /**
     * Asks the user to log in. Confirm closes the prompt and opens the login screen; cancel only
     * closes the prompt.
     */
    public void toLoginView() {
        View view = View.inflate(this, R.layout.dialog_to_login_view, null);
        // Each call replaces the field with a new dialog. The handlers below read the field when
        // tapped.
        toLoginDialog = new MyDialog(this, 300, 600, view, R.style.dialog);
        // Not cancelable, so only the two buttons close it.
        toLoginDialog.setCancelable(false);
        toLoginDialog.show();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toLoginDialog != null && toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
                //跳转到登录页面
                Intent intent = new Intent();
                // The static activity only supplies the package context for the class; the start
                // goes through this activity's startActivity, which adds the transition.
                intent.setClass(activity, JNLoginActivity.class);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toLoginDialog != null && toLoginDialog.isShowing()) {
                    toLoginDialog.dismiss();
                }
            }
        });
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected before any division, for example div(1, 3, -1).
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps short decimals exact: 0.1 becomes exactly 0.1 rather
        // than the long binary expansion of the double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale. For example, div(10, 3, 2) gives 3.33 and div(2, 3,
        // 2) gives 0.67. A zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    protected void onDestroy() {
        // Only delegates. The SDK objects and dialogs held in fields are not released here.
        super.onDestroy();
    }

    //商品详情多倍翻页弹出框
    public void openProductLadderDialog (LiveRoomProductListBean.Goods_list goodsList, List<LadderConfigBean> ladderConfig, String liveId) {

        // Stays empty unless the order_time lookup below succeeds; it prefixes the view-price
        // label.
        String startTime = "";//预售开始时间
        // SPUtils is read first and the PreferencesUtils value is its default, so either store can
        // supply the value; if neither has it, the result is empty.
        String userType = SPUtils.getInstance().getString("user_type", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "user_type", ""));
        String orderJson = SPUtils.getInstance().getString("order_time", PreferencesUtils.getString(JiangNanShopApplication.getInstance(), "order_time", ""));
        String time = "";
        // An empty user type falls back to the key "2" for the order_time lookup.
        if (userType.length() == 0) {
            userType = "2";
        }
        // order_time holds an object keyed by user type, whose value is a JSON string carrying
        // "start". For example, {"2":"{\"start\":\"10:00\"}"} gives startTime "10:00".
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            time = jsonObject.getString(userType);
            jsonObject = new JSONObject(time);
            startTime = jsonObject.getString("start");
        } catch (JSONException e) {
            // Any parse failure, including an empty stored value, leaves startTime empty and the
            // dialog still opens.
            e.printStackTrace();
        }

        View mProductLadderDialogView = LayoutInflater.from(this).inflate(R.layout.layout_product_ladder_dialog, null);
        // Each call makes a new dialog and replaces the field, which the close buttons and
        // AddLiveRoomCart then use.
        mProductLadderDialog = new ButtomDialogView(this, mProductLadderDialogView, true, true);
        RelativeLayout rel_product_ladder_close = mProductLadderDialogView.findViewById(R.id.rel_product_ladder_close);//关闭商品详情弹出框按钮
        RoundedImageView img_ladder_product = mProductLadderDialogView.findViewById(R.id.img_ladder_product);//商品图标，弹出框左边
        TextView tv_goods_ladder_price = mProductLadderDialogView.findViewById(R.id.tv_goods_ladder_price);//单个商品的价格，弹出框左边
        ImageView img_product_ladder_close = mProductLadderDialogView.findViewById(R.id.img_product_ladder_close);//返回商品详情弹出框
        HorizontalScrollView hscv_multiple_fold = mProductLadderDialogView.findViewById(R.id.hscv_multiple_fold);//hscv_multiple_fold多倍折叠
        LinearLayout add_linearLayout = mProductLadderDialogView.findViewById(R.id.add_linearLayout);
        Button btnDecrease = mProductLadderDialogView.findViewById(R.id.btnDecrease);//减号
        TextView etAmount = mProductLadderDialogView.findViewById(R.id.etAmount);//购物车数量
        Button btnIncrease = mProductLadderDialogView.findViewById(R.id.btnIncrease);//加号
        Button btn_ladder_add_cart = mProductLadderDialogView.findViewById(R.id.btn_ladder_add_cart);//加入购物车按钮
        TextView tv_view_price = mProductLadderDialogView.findViewById(R.id.tv_view_price);
        LinearLayout lay_ladder_dic = mProductLadderDialogView.findViewById(R.id.lay_ladder_dic);
        TextView tv_is_ladder_dic = mProductLadderDialogView.findViewById(R.id.tv_is_ladder_dic);//阶梯定金
        TextView tv_is_ladder_dic_value = mProductLadderDialogView.findViewById(R.id.tv_is_ladder_dic_value);//阶梯定金
        View dividing_line = mProductLadderDialogView.findViewById(R.id.dividing_line);

        String warehouse_code = goodsList.getWarehouse_code();
        // The earnest-versus-full-payment row applies only to goods with a non-empty warehouse
        // code.
        if (warehouse_code != null && !goodsList.getWarehouse_code().equals("")) {
            lay_ladder_dic.setVisibility(View.VISIBLE);
            BigDecimal Earnest_total_price = new BigDecimal(goodsList.getEarnest_total_price());//定金
            BigDecimal Full_payment_price = new BigDecimal(goodsList.getFull_payment_price());//全款
            // The difference is truncated to an int before the test, so for example 100.50 minus
            // 100.00 gives 0 and hides the row, while 105 minus 100 shows "¥5".
            if (Earnest_total_price.subtract(Full_payment_price).intValue() != 0) {
                tv_is_ladder_dic.setText("结算选全款购每件减");
                lay_ladder_dic.setVisibility(View.VISIBLE);
                tv_is_ladder_dic_value.setText("¥" + Earnest_total_price.subtract(Full_payment_price));
            } else {
                tv_is_ladder_dic_value.setVisibility(View.GONE);
                lay_ladder_dic.setVisibility(View.GONE);
            }
        } else {
            lay_ladder_dic.setVisibility(View.GONE);
        }

        //底部购物车
        TextView tv_discounts_total_price_num = mProductLadderDialogView.findViewById(R.id.tv_discounts_total_price_num);
        TextView tv_discounts_total_price = mProductLadderDialogView.findViewById(R.id.tv_discounts_total_price);
        // Goods price "-3" or "-1", or no goods price, switches the display to the earnest total.
        if (goodsList.getGoods_price() != null && !goodsList.getGoods_price().equals("-3") && !goodsList.getGoods_price().equals("-1")) {
            tv_discounts_total_price.setText("¥" + goodsList.getGoods_price());
            tv_goods_ladder_price.setText("¥" + goodsList.getGoods_price());
        } else {
            // For an earnest total of "-3", the unit price shows "???" and the total, count and
            // divider are hidden.
            if (goodsList.getEarnest_total_price().equals("-3")) {
                tv_discounts_total_price.setText("¥" + goodsList.getEarnest_total_price());
                tv_discounts_total_price.setVisibility(View.INVISIBLE);
                tv_discounts_total_price_num.setVisibility(View.INVISIBLE);
                tv_goods_ladder_price.setText("¥" + "???");
                dividing_line.setVisibility(View.GONE);
            } else {
                // Otherwise the earnest total is shown as both the unit price and the bottom
                // total.
                tv_discounts_total_price.setText("¥" + goodsList.getEarnest_total_price());
                tv_goods_ladder_price.setText("¥" + goodsList.getEarnest_total_price());
                tv_discounts_total_price.setVisibility(View.VISIBLE);
                tv_discounts_total_price_num.setVisibility(View.VISIBLE);
                dividing_line.setVisibility(View.VISIBLE);
            }
        }

        // The count label starts at the minimum purchase quantity, matching the default count set
        // further down.
        tv_discounts_total_price_num.setText("共" + goodsList.getMin_buy_num() + "件，");
        // For a goods price of "-3", the label shows the presale start time before the view-price
        // text, and the ladder strip is hidden.
        if (goodsList.getGoods_price() != null && goodsList.getGoods_price().equals("-3")) {
            tv_view_price.setVisibility(View.VISIBLE);
            tv_view_price.setText(startTime + "查看价格");
            hscv_multiple_fold.setVisibility(View.INVISIBLE);
        } else {
            tv_view_price.setVisibility(View.INVISIBLE);
            hscv_multiple_fold.setVisibility(View.VISIBLE);
        }

        // This block sets the strip's visibility again: a non-empty tier list shows it even when
        // the step above hid it, unless a tier price below hides it.
        if (ladderConfig == null || (ladderConfig != null && ladderConfig.size() == 0)) {
            hscv_multiple_fold.setVisibility(View.INVISIBLE);
        } else {
            hscv_multiple_fold.setVisibility(View.VISIBLE);
            // One row is added per tier, in list order, with its description and price.
            for (int i = 0; i < ladderConfig.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.produce_multiple_fold_item, null);
                TextView tv_ladder_config_desc = view.findViewById(R.id.tv_ladder_config_desc);//多倍奖励描述
                TextView tv_ladder_config_price = view.findViewById(R.id.tv_ladder_config_price);//多倍奖励价格
                // A tier price of "-3" or "-1" shows "???" and hides the whole strip, but the row
                // is still added.
                if (ladderConfig.get(i).getPrice().equals("-3")) {
                    tv_ladder_config_price.setText("???");
                    hscv_multiple_fold.setVisibility(View.INVISIBLE);
                } else if (ladderConfig.get(i).getPrice().equals("-1")) {
                    tv_ladder_config_price.setText("???");
                    hscv_multiple_fold.setVisibility(View.INVISIBLE);
                } else {
                    tv_ladder_config_price.setText(ladderConfig.get(i).getPrice() + "");
                }
                tv_ladder_config_desc.setText(ladderConfig.get(i).getDesc() + "");
                // Rows are appended to add_linearLayout, which starts empty because the dialog
                // view was just inflated.
                add_linearLayout.addView(view);
            }
        }

        //将接口的商品图片加载到Imageview
        RequestOptions requestOptions = new RequestOptions();
        // The default photo covers loading, load failure and a null image address.
        requestOptions.error(R.drawable.img_default_photo).placeholder(R.drawable.img_default_photo).fallback(R.drawable.img_default_photo);

        // Loading through the application context means the request is not bound to this
        // activity's lifecycle.
        Glide.with(JiangNanShopApplication.getInstance()).load(goodsList.getGoods_image()).apply(requestOptions).into(img_ladder_product);
        //默认购买数量
        etAmount.setText(goodsList.getMin_buy_num() + "");

        // throttleFirst passes the first event and drops any that follow within one second, so
        // quick repeated taps add only one.
        Observable o1 = Observable
                .create(new MyOnSubscribe(btnIncrease))
                .throttleFirst(1, TimeUnit.SECONDS);
        // etAmount1, etAmount2 and etAmount3 all refer to the same count view; the handlers below
        // read and write it under different names.
        TextView etAmount1 = etAmount;
        TextView etAmount2 = etAmount1;
        o1.subscribe(new Action1<View>() {
            @Override
            public void call (View view) {
                // The view text is the source of the count. Empty text falls back to the minimum
                // quantity before adding one.
                String newAmount = etAmount1.getText().toString();
                if (TextUtils.isEmpty(newAmount)) {
                    amount = goodsList.getMin_buy_num();
                } else {
                    amount = Integer.valueOf(etAmount1.getText().toString());
                }
                // There is no upper limit; each accepted event adds exactly one.
                amount++;
                etAmount1.setText(String.valueOf(amount));
                //按阶梯价格计算底部总价
                for (LadderConfigBean item : ladderConfig != null ? ladderConfig : new ArrayList<LadderConfigBean>()) {
                    // The first tier in list order that contains the count sets the total, and a
                    // maximum of 0 means no upper bound. For tiers 1–9 at 10.00 and 10–0 at 9.00,
                    // a count of 10 gives "¥90.00". With no match, the labels keep their old text.
                    if (amount >= item.getMinimum() && amount <= item.getMaxinum() && item.getMaxinum() != 0) {
                        tv_discounts_total_price_num.setText("共" + amount + "件，");
                        BigDecimal _price = new BigDecimal(item.price);
                        tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                        break;
                    } else if (amount >= item.getMinimum() && item.getMaxinum() == 0) {
                        tv_discounts_total_price_num.setText("共" + amount + "件，");
                        BigDecimal _price = new BigDecimal(item.price);
                        tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                        break;
                    }
                }
            }
        });

        // Throttled like the plus button: one decrement per second at most.
        Observable.create(new MyOnSubscribe(btnDecrease))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call (View view) {
                        String newAmount = etAmount2.getText().toString();
                        if (TextUtils.isEmpty(newAmount)) {
                            amount = goodsList.getMin_buy_num();
                        } else {
                            amount = Integer.valueOf(etAmount2.getText().toString());
                        }
                        // The count never drops below the minimum; at the minimum only the toast
                        // appears.
                        if (amount > goodsList.getMin_buy_num()) {
                            amount--;
                            etAmount2.setText(String.valueOf(amount));
                            for (LadderConfigBean item : ladderConfig) {
                                if (amount >= item.getMinimum() && amount <= item.getMaxinum() && item.getMaxinum() != 0) {
                                    tv_discounts_total_price_num.setText("共" + amount + "件，");
                                    BigDecimal _price = new BigDecimal(item.price);
                                    tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                                    break;
                                } else if (amount >= item.getMinimum() && item.getMaxinum() == 0) {
                                    tv_discounts_total_price_num.setText("共" + amount + "件，");
                                    BigDecimal _price = new BigDecimal(item.price);
                                    tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                                    break;
                                }
                            }

                            // Reaching the minimum replaces the tier total with the base price.
                            // For example, with a minimum of 2 and a count going from 3 to 2, the
                            // total becomes the earnest total for warehouse goods, otherwise the
                            // goods price.
                            if (amount == goodsList.getMin_buy_num()) {
                                tv_discounts_total_price_num.setText("共" + goodsList.getMin_buy_num() + "件，");
                                if (goodsList.getWarehouse_code() != null && !goodsList.getWarehouse_code().equals("")) {
                                    tv_discounts_total_price.setText("¥" + goodsList.getEarnest_total_price());
                                } else {
                                    tv_discounts_total_price.setText("¥" + goodsList.getGoods_price());
                                }
                            }
                        } else {
                            Tip.show("亲~不能再减啦");
                        }
                    }
                });

        // The edit dialog works on its own field. The product dialog's count and totals change
        // only when confirm is tapped with a value.
        View.OnClickListener o2 = new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                //弹出框
                View view1 = View.inflate(LiveRoomBaseActivity.this, R.layout.dialog_edt_buy_num_view, null);
                MyDialog toEditDialog = new MyDialog(LiveRoomBaseActivity.this, 300, 600, view1, R.style.dialog);
                toEditDialog.setCancelable(false);
                toEditDialog.show();
                TextView tv_cancel = view1.findViewById(R.id.tv_cancel);
                TextView tv_confirm = view1.findViewById(R.id.tv_confirm);
                Button btnDecrease = view1.findViewById(R.id.btnDecrease);//减号
                EditText NewetAmount = view1.findViewById(R.id.etAmount);//购物车数量
                Button btnIncrease = view1.findViewById(R.id.btnIncrease);//加号
                // The edit field starts from the current count, with the cursor placed at its end.
                String newAmount = etAmount2.getText().toString();
                NewetAmount.setText(newAmount);
                //让光标跳到最后面
                NewetAmount.setSelection(newAmount.length());
                //自动弹出键盘
                toEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The field takes focus when the dialog shows, so the soft keyboard types
                        // into it.
                        NewetAmount.requestFocus();
                        SoftInputUtils.showSoftInput(LiveRoomBaseActivity.this);
                    }

                });

                btnDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        // Empty text falls back to the minimum, so minus on an empty field only
                        // shows the toast.
                        String newAmount = NewetAmount.getText().toString();
                        if (TextUtils.isEmpty(newAmount)) {
                            amount = goodsList.getMin_buy_num();
                        } else {
                            amount = Integer.valueOf(NewetAmount.getText().toString());
                        }
                        // Only counts above the minimum go down; the field is then rewritten and
                        // the cursor moved to its end.
                        if (amount > goodsList.getMin_buy_num()) {
                            amount = Integer.valueOf(NewetAmount.getText().toString());
                            amount--;
                            NewetAmount.setText(amount + "");
                            NewetAmount.setSelection(NewetAmount.getText().toString().length());
                        } else {
                            Tip.show("亲~不能再减啦");
                        }
                    }
                });

                btnIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        String btnText = NewetAmount.getText().toString();
                        // Empty text counts as the minimum, so plus on an empty field gives the
                        // minimum plus one.
                        int btnAmount = TextUtils.isEmpty(btnText) ? goodsList.getMin_buy_num() : Integer.valueOf(btnText);
                        btnAmount++;
                        NewetAmount.setText(btnAmount + "");
                        NewetAmount.setSelection(NewetAmount.getText().toString().length());
                    }
                });

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the edit dialog without touching the count view or the
                        // totals.
                        if (toEditDialog.isShowing() && toEditDialog != null) {
                            toEditDialog.dismiss();
                        }
                    }
                });

                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        String newAmount = NewetAmount.getText().toString();
                        // An empty field closes the edit dialog and keeps the previous count.
                        if (TextUtils.isEmpty(newAmount)) {
                            if (toEditDialog.isShowing() && toEditDialog != null) {
                                toEditDialog.dismiss();
                            }

                        } else {
                            // The number is parsed once here; the checks below compare it with the
                            // minimum purchase quantity.
                            int newAmountInt = Integer.parseInt(NewetAmount.getText().toString());
                            // A value below the minimum is reset to the minimum in the edit field
                            // and the count, the total shows the base price (the earnest total for warehouse
                            // goods, as on the minus button), and the dialog stays open.
                            if (newAmountInt >= goodsList.getMin_buy_num()) {
                                // A valid count closes the edit dialog before the product dialog
                                // is updated.
                                if (toEditDialog.isShowing() && toEditDialog != null) {
                                    toEditDialog.dismiss();
                                }
                                // Both the count view and the shared amount field take the new
                                // value, so the plus and minus buttons continue from it.
                                etAmount2.setText(newAmount + "");
                                amount = Integer.valueOf(NewetAmount.getText().toString());
                                // Uses the same first-match tier rule as the plus button. Unlike
                                // minus, a count equal to the minimum is priced from its tier
                                // here. For example, with a minimum of 2 and a tier 1–9 at 10.00,
                                // confirming 2 shows "¥20.00".
                                for (LadderConfigBean item : ladderConfig) {
                                    if (amount >= item.getMinimum() && amount <= item.getMaxinum() && item.getMaxinum() != 0) {
                                        tv_discounts_total_price_num.setText("共" + amount + "件，");
                                        BigDecimal _price = new BigDecimal(item.price);
                                        tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                                        break;
                                    } else if (amount >= item.getMinimum() && item.getMaxinum() == 0) {
                                        tv_discounts_total_price_num.setText("共" + amount + "件，");
                                        BigDecimal _price = new BigDecimal(item.price);
                                        tv_discounts_total_price.setText("¥" + _price.multiply(new BigDecimal(amount)));
                                        break;
                                    }
                                }

                            } else {
                                // The minimum is written into both fields, with the cursor moved
                                // to the end of the edit field.
                                NewetAmount.setText(goodsList.getMin_buy_num() + "");
                                etAmount2.setText(goodsList.getMin_buy_num() + "");
                                tv_discounts_total_price_num.setText("共" + goodsList.getMin_buy_num() + "件，");
                                // The base price shown matches the one minus uses on reaching the
                                // minimum.
                                tv_discounts_total_price.setText("¥" + (goodsList.getWarehouse_code() != null && !goodsList.getWarehouse_code().equals("") ? goodsList.getEarnest_total_price() : goodsList.getGoods_price()));
                                String mAmounts = goodsList.getMin_buy_num() + "";
                                NewetAmount.setSelection(mAmounts.length());
                                Tip.show("不能小于最低购买数");
                            }
                        }
                    }
                });
            }
        };
        TextView etAmount3 = etAmount2;
        // Tapping the count view opens the edit dialog instead of editing the view directly.
        etAmount3.setOnClickListener(o2);

        img_product_ladder_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Brings back the product dialog and then closes this one. When no product dialog
                // is set, the tap does nothing and this dialog stays open.
                if (mProductDialog != null) {
                    mProductDialog.show();
                    if (mProductLadderDialog != null && mProductLadderDialog.isShowing()) {
                        mProductLadderDialog.dismiss();
                    }

                }
            }
        });

        rel_product_ladder_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Same behaviour as the back arrow above.
                if (mProductDialog != null) {
                    mProductDialog.show();
                    if (mProductLadderDialog != null && mProductLadderDialog.isShowing()) {
                        mProductLadderDialog.dismiss();
                    }
                }
            }
        });

        btn_ladder_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count view's text at tap time is the quantity; it is sent in the parameter
                // named min_buy_num.
                String newAmount = etAmount3.getText().toString();
                AddLiveRoomCart(goodsList.getGoods_id(), Integer.valueOf(newAmount), goodsList.getWarehouse_code(), liveId);
            }
        });

        // Shown after all views are filled in, so the first frame already has the final state.
        mProductLadderDialog.show();

        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mProductLadderDialog.getWindow().getAttributes();
        // Sixty percent of the screen height, for example 1152 pixels on a 1920-pixel display; set
        // after show, once the window exists.
        lp.height = (int) (d.getHeight() * 0.6);
        mProductLadderDialog.getWindow().setAttributes(lp);

    }

    /**
     * Adds the item to the cart for this live room. The result is handled on the main thread, and
     * a success leads to a cart badge refresh.
     */
    public void AddLiveRoomCart (int goods_id, int min_buy_num, String warehouse, String liveId) {
        // The city code stored in SPUtils goes with the request as always_send_city.
        String always_send_city = (String) SPUtils.getInstance().getString("city_code");
        LogUtils.json("AddLiveRoomCart:goods_id：" + goods_id
                , "min_buy_num:" + min_buy_num
        );
        // The form carries the item id, quantity, warehouse code, city and live room id. The
        // request runs on the io scheduler and the result is handled on the main thread.
        RxHttp.postForm("https://api.shop.example/v2/ecapi.cart.add")
                .add("itemId", goods_id)
                .add("quantity", min_buy_num)
                .add("warehouse", warehouse)
                .add("always_send_city", always_send_city)
                .add("live_base_id", liveId)
                .asParser(new SimpleParser<>(AddLiveRoomCartBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            LogUtils.json("AddLiveRoomCart:" + s);
                            // Code 0 means success. On success the product dialog comes back, the
                            // ladder dialog closes and the badge refresh starts.
                            if (s.getCode() == 0) {
                                if (mProductDialog != null) {
                                    mProductDialog.show();
                                    if (mProductLadderDialog != null && mProductLadderDialog.isShowing()) {
                                        mProductLadderDialog.dismiss();
                                    }
                                }
                                // Fetches the new item count so the badge matches the cart after
                                // the add.
                                getUserCartGoodsSum();
                                ToastUtils.showLong("加入购物车成功");
                            } else {
                                ToastUtils.showLong(s.getMessage());
                            }
                        },
                        throwable ->{
                            // Network and parse errors are only logged; no toast is shown and the
                            // dialogs stay as they are.
                            LogUtils.json(throwable);
                        }
                );
    }

    /**
     * Fetches the cart item count and writes it to the badge view.
     */
    public void getUserCartGoodsSum() {
        // The saved token is sent in the authorization header of the GET request.
        String token = SPUtils.getInstance().getString("token");
        RxHttpNoBodyParam rxHttpNoBodyParam = (RxHttpNoBodyParam) RxHttp.get("https://mi.shop.example/cart/goods/sum")
                .addHeader("X-alritra-Authorization", token);
        rxHttpNoBodyParam.asParser(new SimpleParser<>(UserCartGoodsSumBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            // The count is written only for code 0; other codes leave the badge
                            // text as it is.
                            int cartCount = 0;
                            if (s.getCode() == 0) {
                                cartCount = s.getData();
                                // The null check skips the write when no badge view has been
                                // assigned.
                                if (tv_cart_goods_count != null) {
                                    tv_cart_goods_count.setText("" + cartCount);
                                }
                            }
                        },
                        throwable ->{
                            LogUtils.json(throwable);
                            // On a request error the badge is reset to "0" rather than left at its
                            // old value.
                            int  cartCount = 0;
                            if (tv_cart_goods_count != null) {
                                tv_cart_goods_count.setText("" + cartCount);
                            }
                        }
                );
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the QQ SDK route its activity results to the share listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);

        // For this request code and these three result codes, the data is also passed to
        // handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    /**
     * Makes the status bar see-through for the activity passed in, which can differ from this one
     * and from the static field. Below API 19 nothing changes.
     */
    public void fullScreen(Activity activity) {
        //设置沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 21, the layout flags let content draw under the status bar, and the bar is
            // painted transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上修改状态栏
                View decorView = activity.getWindow().getDecorView();
                // LAYOUT_STABLE keeps the insets fixed, so content does not jump when system bars
                // are shown or hidden.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // This flag must be set for setStatusBarColor to take effect; without it the
                // transparent colour is ignored.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                //4.4-5.0
                WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
                // On API 19 and 20 the translucent status flag is OR'ed into the existing flags so
                // the other window flags are kept.
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                activity.getWindow().setAttributes(localLayoutParams);
            }
        }
    }
}
