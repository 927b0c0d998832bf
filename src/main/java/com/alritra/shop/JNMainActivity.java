/*
 * Hosts an embedded web app through the SDK's EntryProxy and lays a splash view, a first-run guide
 * or a cached launch advert over the web app's main view until a countdown, a tap or an event
 * removes the overlay. Lifecycle, key and activity-result events are passed to the SDK first.
 * Token refresh runs on launch and when the app returns from background, and results reach the
 * page through evalJS on the first IWebview. The update flow goes from a presenter check to a
 * dialog, then to an APK install or a resource package unpacked into a per-version folder. On a
 * later start, onCoreInitEnd picks that folder as the app base.
 */
package com.alritra.shop;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.common.api.bean.GetUserProfileBean;
import com.alritra.shop.common.api.bean.NodeUpdateAppInfoBean;
import com.alritra.shop.common.api.bean.NodeUpdateConfigBean;
import com.alritra.shop.common.api.bean.RefreshTokenBean;
import com.alritra.shop.common.presenter.advert.AdvertPresenter;
import com.alritra.shop.common.presenter.advert.AdvertPresenterProtocol;
import com.alritra.shop.common.update.BGAUpgradeUtil;
import com.alritra.shop.common.update.StorageUtil;
import com.alritra.shop.common.utils.DateUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.JnSPUtils;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.RxTimer;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.alritra.shop.sentry.SentryUtils;
import com.alritra.shop.ui.BaseActivity;
import com.alritra.shop.ui.fragment.WelcomeFragment1;
import com.alritra.shop.ui.fragment.WelcomeFragment2;
import com.alritra.shop.ui.fragment.WelcomeFragment3;
import com.alritra.shop.ui.fragment.WelcomeFragment4;
import com.alritra.shop.ui.widget.MyScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IActivityDelegate;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.sentry.event.EventBuilder;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * Acts as the presenter's view: the presenter calls back into setAdTime, setUpdateInfoSuccess,
 * setRefreshToken and setUserProfile.
 */
public class JNMainActivity extends BaseActivity implements AdvertPresenterProtocol.View, IActivityDelegate {

    public static final String TAG = "JNMainActivity";

    /**
     * Holds the timer created most recently; several methods replace it with a new RxTimer, and
     * onDestroy cancels the one stored at that moment.
     */
    RxTimer rxTimer;

    EntryProxy mEntryProxy = null;

    /**
     * Decoded launch-advert image, recycled in onDestroy when it is not null.
     */
    private Bitmap bitmap; //启动广告位图片

    private IWXAPI api;

    /**
     * Web app returned by SDK.startWebApp in onCoreInitEnd; it stays null until the core finishes
     * starting, which is why the handler checks it before showing the main view.
     */
    IApp app = null;

    private AdvertPresenterProtocol.Presenter mPresenter;

    /**
     * Seconds left on the launch advert, set to 3 in onCreate and replaced by setAdTime when the
     * presenter reports a positive count; the handler decrements it once per second.
     */
    private int initTimeCount;      //启动广告倒计时
    /**
     * While true, each handler tick schedules the next one. Skip, advert click, the guide close
     * and the countdown reaching zero all set it to false, which ends the chain after at most one
     * more tick.
     */
    boolean continueCount = false;  //进入下一个页面的标志，页面跳转后，如果倒计时还没有结束，需要停止继续倒计时

    /**
     * Update fields parsed from NodeUpdateConfigBean. The code treats type "1" as an .apk download
     * and "2" as a .wgt package. Force "0" suppresses the prompt, "1" shows cancel and confirm,
     * "2" shows only a single confirm button.
     */
    String mType = null;
    String mAddress = null;
    String mVer = null;
    String mForce = null;
    String mInfo = null;

    /**
     * Set from the update config; together with type "2" and force "2" it lets an older package be
     * offered and later marks the store with the Downgrade flag.
     */
    public boolean isDemotion = false;

    /**
     * Root layout given to the SDK and set as the content view; the web app's main view is
     * inserted at index 0, and overlays are added above it.
     */
    FrameLayout contentView;

    /**
     * Update dialog created in showdialog; a showing dialog stops setUpdateInfoSuccess and the
     * onResume check from opening a second one.
     */
    Dialog dialog;

    TextView tv_updata_title;       //标题

    TextView tv_updata_info;        //更新内容

    MyScrollView scroll_updata_info;        //更新内容

    TextView tv_one_confirm;       //单独-更新,确定按钮

    TextView view_line;          //分割线

    private BGAProgressBar mProgressBar;

    TextView tv_backstage_downloading;  //后台更新提示

    LinearLayout lay_two_button;

    JSONObject obj;

    LinearLayout lay_two_button_down;

    TextView tv_down_retry;   //下载失败重试按钮

    TextView tv_down_cancel;  //下载失败取消按钮

    /**
     * Updated only in onStop from isRunningForeground; false means the last stop sent the whole
     * app to background, and onStart and onResume then run the refresh and update checks.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * Cleared after any successful download, so onResume no longer re-checks for updates in this
     * process.
     */
    private boolean isLaunch = true;

    /**
     * Set when the user taps cancel in the update dialog, so later returns from background skip
     * the update check.
     */
    private boolean isNotUpdated = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before anything else because the advert request and the delayed
        // token refresh below both call it.
        super.onCreate(savedInstanceState);

        setPresenter(new AdvertPresenter(this));

        mPresenter.getAdMessage(activity);

        // On a new instance the proxy is null, so the SDK is initialised once in web-app mode with
        // contentView as the root that WebappModeListener fills with splash, overlays and the main
        // view.
        if (mEntryProxy == null) {
            contentView = new FrameLayout(this);
            webappModeListener = new WebappModeListener(this, contentView);
            mEntryProxy = EntryProxy.init(this, webappModeListener);
            mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBAPP, null);
            setContentView(contentView);
        }

        // Restarts the advert countdown at 3 seconds and allows it to run; setAdTime may raise the
        // count before the splash closes.
        initTimeCount = 3;
        continueCount = true;

        // A launcher MAIN intent that lands on an activity which is not the task root means the
        // app is already running beneath it; finishing returns the user to the existing task
        // instead of stacking a second copy.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Token lookup prefers SPUtils and falls back to PreferencesUtils, which holds the same
        // keys because writes go to both.
        String mToken = SPUtils.getInstance().getString("token", PreferencesUtils.getString(JNMainActivity.this, "token", ""));

        // A stored token means a logged-in user. After 1500 ms the token is posted as a JSON body
        // such as {"token":"abc"} to the presenter, and the answer arrives in setRefreshToken.
        if (mToken != null && !mToken.equals("")) {
            rxTimer = new RxTimer();
            rxTimer.timer(1500, number -> {
                Log.d("nimei", "getRefreshToken----");

                JSONObject tokenJson = new JSONObject();
                try {
                    tokenJson.put("token", mToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tokenJson.toString());
                mPresenter.getRefreshToken(requestBody);
            });

            Log.d("nimei", "启动app拉取用户token：----user is login--->>");
        } else {
            Log.d("nimei", "启动app拉取用户token：----user no login--->>");
        }

    }

    /**
     * Runs on every onResume and sends two form requests bound to this activity's lifecycle. The
     * first stores order_time when the response has a non-empty value. The second fills
     * SWITCH_APP_UPDATE, which setUpdate reads after the launch overlay closes.
     */
    public void initConfigureList() {

        //新增接口埋点
        RxHttp.postForm("https://api.store.example/v2/ecapi.configure.list")
                .add("g_uuid", "android")
                .add("always_send_city", DevicesUtil.getAlwaysSendCity(JiangNanShopApplication.getInstance()))
                .add("g_version", DevicesUtil.getVerName(JiangNanShopApplication.getInstance()))
                .add("g_devicetype", "android")
                .asString()
                .as(RxLife.as(JNMainActivity.this))   //感知生命周期
                .subscribe(s -> {

                    SentryUtils.setBreadcrumb("request-method:POST");
                    SentryUtils.setBreadcrumb("request-url:https://api.store.example/v2/ecapi.configure.list");
                    SentryUtils.setBreadcrumb("request-body:" + s);

                    // A response without order_time throws JSONException from get, which is only
                    // printed, so the previously stored value stays in place.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.d("RxHttp --->", jsonObject.get("order_time").toString());
                        if (!TextUtils.isEmpty(jsonObject.get("order_time").toString())) {
                            Log.d("RxHttp --->", "保存售卖时间");
                            SPUtils.getInstance().put("order_time", jsonObject.get("order_time").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, throwable -> {
                });

        //增加阿普罗配置文件
        RxHttp.postForm("https://operation-api.store.example/api/v3/app/apollo-config")
                .add("ostype", "android")
                .asString()
                .as(RxLife.as(JNMainActivity.this))   //感知生命周期
                .subscribe(s -> {

                    Log.d("RxHttp  --->", "apollo-config = " + s);

                    SentryUtils.setBreadcrumb("request-method:POST");
                    SentryUtils.setBreadcrumb("request-url:https://operation-api.store.example/api/v3/app/apollo-config");
                    SentryUtils.setBreadcrumb("request-body:" + s);

                    // Only code "200" stores the data object as apollo_config and takes its
                    // SWITCH_APP_UPDATE; any other code, a parse error or a failed request leaves
                    // the switch at "true", so update checks stay on by default.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.get("code").toString().equals("200")) {
                            SPUtils.getInstance().put("apollo_config", jsonObject.get("data").toString());
                            Log.d(TAG, "apollo-config -> data = " + jsonObject.get("data").toString());

                            String data = jsonObject.get("data").toString();
                            JSONObject app_update = new JSONObject(data);
                            SWITCH_APP_UPDATE = app_update.get("SWITCH_APP_UPDATE").toString();
                            Log.d("RxHttp  --->", "apollo-config -> SWITCH_APP_UPDATE = " + app_update.get("SWITCH_APP_UPDATE").toString());
                        }else {
                            //默认就开启自动更新
                            SWITCH_APP_UPDATE = "true";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SWITCH_APP_UPDATE = "true";
                    }

                }, throwable -> {
                    //默认开启自动更新
                    SWITCH_APP_UPDATE = "true";
                });
    }

    @Override
    public FrameLayout obtainActivityContentView() {
        return contentView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The SDK decides the menu; its boolean is returned unchanged.
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The SDK must see pause before the transition override runs, in the same order as the
        // activity's own callback.
        mEntryProxy.onPause(this);

        //过渡动画
        overridePendingTransitionEnter();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A stop that left the app in background makes this start a return to foreground, so the
        // token is refreshed if it is older than DateUtils allows.
        if (!isCurrentRunningForeground) {
            //获取refreshToken   刷新token
            webappModeListener.onRefreshToken();
        }

    }

    /**
     * Stored as the string "true" or another value; setUpdate compares it with equals("true"), so
     * any other text turns the check off.
     */
    public String SWITCH_APP_UPDATE = "true";

    @Override
    public void onResume() {

        super.onResume();
        mEntryProxy.onResume(this);

        // Config is fetched again on each resume, so a change to the update switch applies before
        // the next overlay close calls setUpdate.
        initConfigureList();

        Log.d("getUpdate", "后台回来前台页面的时候刷新:" + !isCurrentRunningForeground);

        // All three conditions must hold: the app came back from background, no download has
        // completed, and the user has not cancelled the dialog. The check then runs after 500 ms
        // and is skipped if a dialog is already showing.
        if (!isCurrentRunningForeground) {
            if (isLaunch) {
                if (!isNotUpdated) {
                    rxTimer = new RxTimer();
                    rxTimer.timer(500, number -> {

                        Logger.t(JNMainActivity.TAG).d("onResume----> getUpdate " );

                        if (dialog != null && dialog.isShowing()) {
                            return;
                        }
                        mPresenter.getUpdate(this);

                    });

                }

            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Checked after the stop so that moving to another screen of the same app keeps the flag
        // true and only a real trip to background clears it.
        isCurrentRunningForeground = isRunningForeground();

        if (!isCurrentRunningForeground) {
            Logger.t(TAG).d(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }

    }

    /**
     * @return 判断程序是否在前台
     */
    public boolean isRunningForeground() {
        // Scans running processes for one with foreground importance whose name equals this app's
        // process name; any other match, or none, returns false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose flags are exactly new-task, reset-if-needed and brought-to-front
        // together is kept from the SDK; any other flag set, including one extra or one missing
        // flag, is forwarded.
        if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The SDK is stopped after the activity's own teardown, then the event subscription, the
        // advert bitmap, the current timer and the presenter subscriptions are released.
        mEntryProxy.onStop(this);
        EventBus.getDefault().unregister(this);
        if (bitmap != null) {
            bitmap.recycle();
        }

        if (rxTimer != null) {
            rxTimer.cancel();
        }

        mPresenter.unSubscribe();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK gets the key first; a true result means it consumed the event, otherwise the
        // default activity handling runs.
        boolean _ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown,
                new Object[]{keyCode, event});
        return _ret ? _ret : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean _ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp,
                new Object[]{keyCode, event});
        return _ret ? _ret : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean _ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress,
                new Object[]{keyCode, event});
        return _ret ? _ret : super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies the font-scale reset before the SDK and the superclass
        // see the new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        try {
            // The SDK receives the orientation read back from the current resources, not from
            // newConfig; any exception during the hand-off is printed and swallowed.
            int temp = this.getResources().getConfiguration().orientation;
            if (mEntryProxy != null) {
                mEntryProxy.onConfigurationChanged(this, temp);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default configuration, so a system
        // text-size change, for example 1.3, does not resize the app's text.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the SDK, which routes them to whichever plugin started the
        // request.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
    }

    /**
     * 接收 EventBus 消息，在主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Events are matched by exact message text; any other text is ignored.
        if (messageEvent.getMessage().equals("VIEWPAGE")) {

            webappModeListener.onChageViewpage();

        } else if (messageEvent.getMessage().equals("Unzip")) {
            Log.i(TAG, "mVer =" + mVer + "解压成功！！！！");
            //先判断是否降级(与保存前的版本比较), 再保存版本号
            if (mType.equals("2") && "2".equals(mForce) && DevicesUtil.updateVersionForce(JNMainActivity.this, mVer) && isDemotion) {
                SPUtils.getInstance().put("Downgrade", true);
                PreferencesUtils.putBoolean(JNMainActivity.this, "Downgrade", true);
            } else {
                SPUtils.getInstance().remove("Downgrade", true);
            }
            // The version is written to the version_file store and to PreferencesUtils;
            // onCoreInitEnd reads it on the next start to locate upgrade_wgt/<version>.
            SPUtils.getInstance("version_file").put("version", mVer, true);  //解压成功之后，把下载的JS包版本号存到本地
            PreferencesUtils.putVString(JNMainActivity.this, "version", mVer);

            onRestartApp();

        } else if (messageEvent.getMessage().equals("onDenied")) {
            try {
                // The page's getCityLocation callback receives {"isGranted":false}; the onGranted
                // branch sends the same call with true.
                JSONObject obj = new JSONObject();
                obj.put("isGranted", false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                        weblist.get(0).evalJS("javascript:getCityLocation(" + String.valueOf(obj) + ")");
                        Logger.t("gaode").d("onDenied :" + String.valueOf(obj));

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (messageEvent.getMessage().equals("onGranted")) {
            try {

                JSONObject obj = new JSONObject();
                obj.put("isGranted", true);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                        weblist.get(0).evalJS("javascript:getCityLocation(" + String.valueOf(obj) + ")");
                        Logger.t("gaode").d("onDenied :" + String.valueOf(obj));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (messageEvent.getMessage().equals("FinishLogin")) {

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WebviewMainEvent(WebviewMainEvent event) {

        Log.d("WebviewMainEvent", JSON.toJSONString(event));

        // Events without both a type and an object are ignored. The type picks the page function,
        // and the object is pasted into the call as a literal argument.
        if (event.getmObject() != null && event.getmType() != null) {

            // "close" and "colseWebviewNotice" both call the page's colseWebviewNotice with the
            // event object.
            if (event.getmType().equals("close")) {
                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                weblist.get(0).evalJS("javascript:colseWebviewNotice(" + event.getmObject() + ")");

            }else if(event.getmType().equals("colseWebviewNotice")){
                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                weblist.get(0).evalJS("javascript:colseWebviewNotice(" + event.getmObject() + ")");
            } else if (event.getmType().equals("UNIPAY_OK")) {

                Log.d("WebviewMainEvent", "getmType:" + JSON.toJSONString(event.getmType()));

                ArrayList<IWebview> weblist = SDK.obtainAllIWebview();

                if (weblist != null){
                    //支付回调结构返回调用js事件
                    weblist.get(0).evalJS("javascript:getAppPayCb(" + event.getmObject() + ")");
                }

            }
        }

    }


    @Override
    public void setPresenter(AdvertPresenterProtocol.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(String loadingMsg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContextFromView() {
        return this;
    }

    @Override
    public void setAdTime(int count) {
        Logger.t(JNMainActivity.TAG).d("启动页广告倒计时:" + count);
        // A count of zero or below keeps the existing value, so a bad response cannot skip the
        // countdown; for example a count of 5 makes the advert run five ticks.
        if (count > 0) {
            initTimeCount = count;
        }
    }

    @Override
    public void setAdImg(Bitmap bitmap) {

    }

    @Override
    public void setUpdateInfoSuccess(NodeUpdateAppInfoBean nodeUpdateAppInfoBean) {

        //更新弹窗正在显示
        if (dialog != null && dialog.isShowing()) {

            if (!nodeUpdateAppInfoBean.getData().isEmpty() && nodeUpdateAppInfoBean.getData().get(0) != null && !nodeUpdateAppInfoBean.getData().get(0).equals("")) {

                Gson gson = new Gson();
                NodeUpdateConfigBean updateConfigBean = gson.fromJson(nodeUpdateAppInfoBean.getData().get(0).getConfig(), NodeUpdateConfigBean.class);

                mVer = updateConfigBean.getVer();
                mType = updateConfigBean.getType();
                mAddress = updateConfigBean.getAddress();
                mForce = updateConfigBean.getForce();
                mInfo = updateConfigBean.getInfo();
                isDemotion = updateConfigBean.isDemotion();

                Log.d("nimei", "mVer:" + mVer + ";mType" + mType + ";mForce:" + mForce);
                Log.d("nimei", "mAddress:" + mAddress);
                Log.d("nimei", "mInfo:" + mInfo);

                Log.d("nimei", "Update dialog.isShowing........");

            }

            return;
        }


        // Handles the response when no dialog is showing. An empty data list sends the response
        // code and message to Sentry instead of prompting.
        if (!nodeUpdateAppInfoBean.getData().isEmpty() && nodeUpdateAppInfoBean.getData().get(0) != null && !nodeUpdateAppInfoBean.getData().get(0).equals("")) {


            Gson gson = new Gson();

            NodeUpdateConfigBean updateConfigBean = gson.fromJson(nodeUpdateAppInfoBean.getData().get(0).getConfig(), NodeUpdateConfigBean.class);

            mVer = updateConfigBean.getVer();
            mType = updateConfigBean.getType();
            mAddress = updateConfigBean.getAddress();
            mForce = updateConfigBean.getForce();
            mInfo = updateConfigBean.getInfo();
            isDemotion = updateConfigBean.isDemotion();

            Log.d("nimei", "mVer:" + mVer + ";mType" + mType + ";mForce:" + mForce);
            Log.d("nimei", "mAddress:" + mAddress);
            Log.d("nimei", "mInfo:" + mInfo);

            //force 为 0 时不提示更新
            if (mForce != null && mForce.equals("0")) {
                return;
            }

            Log.d("nimei", "updateVersionForce: 判断当前版本 大于 服务端版本 ： " + DevicesUtil.updateVersionForce(JNMainActivity.this, mVer) + ",是否降级 : " + isDemotion);

            // A downgrade offer needs type "2", force "2", the demotion flag and a true result
            // from updateVersionForce. Any other case shows the dialog only when
            // DevicesUtil.updateVersion reports the server version as newer.
            if (mType.equals("2") && "2".equals(mForce) && DevicesUtil.updateVersionForce(JNMainActivity.this, mVer) && isDemotion) {
                showdialog(nodeUpdateAppInfoBean);
            } else {
                Log.d("nimei", "服务器版本是否 大于 本地版本 :" + DevicesUtil.updateVersion(this, mVer));
                if (DevicesUtil.updateVersion(this, mVer)) {
                    showdialog(nodeUpdateAppInfoBean);
                }
            }

        } else {
            SentryUtils.sendSentryExcepiton(new EventBuilder().withMessage("code:" + nodeUpdateAppInfoBean.getCode() + "\nmsg:" + nodeUpdateAppInfoBean.getMsg()));
        }

    }

    @Override
    public void setUpdateInfoFailed(String message) {

        Logger.t(JNMainActivity.TAG).d("setUpdateInfoErro：" + message);

    }

    @Override
    public void setRefreshToken(RefreshTokenBean refreshTokenBean) {
        Logger.t(JNMainActivity.TAG).d("RefreshTokenBean:" + refreshTokenBean.toString());

        // Code 0 means a new token was issued. Its time is stored first in yyyy-MM-dd HH:mm:ss
        // form, which onRefreshToken passes to DateUtils.onTimeCompare to decide whether another
        // refresh is due.
        if (refreshTokenBean.getCode() == 0) {

            SimpleDateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            SPUtils.getInstance().put("token_time", dateTimeformat.format(date));
            PreferencesUtils.putString(JNMainActivity.this, "token_time", dateTimeformat.format(date));

            // Storage, the page notification and the profile request run on a separate thread. The
            // whole bean is stored as token_json and passed both to the page's getRefreshToken and
            // to getUserProfile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mToken_Json = new Gson().toJson(refreshTokenBean);

                    Logger.t(JNMainActivity.TAG).d("刷新Token");

                    //保存用户token
                    SPUtils.getInstance().put("token", refreshTokenBean.getToken());
                    SPUtils.getInstance().put("token_json", mToken_Json);

                    PreferencesUtils.putString(JNMainActivity.this, "token", refreshTokenBean.getToken());
                    PreferencesUtils.putString(JNMainActivity.this, "token_json", mToken_Json);

                    ArrayList<IWebview> weblist = SDK.obtainAllIWebview();

                    if (weblist != null) {
                        weblist.get(0).evalJS("javascript:getRefreshToken(" + mToken_Json + ")");
                    }

                    /**
                     * g_version
                     * g_devicetype
                     * g_uuid
                     * token json
                     */

                    mPresenter.getUserProfile(DevicesUtil.getVerName(JNMainActivity.this), "android", "android", mToken_Json);
                }
            }).start();

        } else {

            //移除用户token
            SPUtils.getInstance().remove("token");
            PreferencesUtils.removeKey(JNMainActivity.this, "token");

            if (refreshTokenBean != null) {
                if (refreshTokenBean.getCode() == 10002) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //清空token后通知H5(登录后还没刷新过时没有 token_json, 按空对象处理)
                            String tokenBean = SPUtils.getInstance().getString("token_json", PreferencesUtils.getString(JNMainActivity.this, "token_json", "{}"));
                            RefreshTokenBean refreshBean = new Gson().fromJson(tokenBean, RefreshTokenBean.class);
                            refreshBean.setToken("");
                            String tokenIsNull = new Gson().toJson(refreshBean);

                            ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                            if (weblist != null) {
                                weblist.get(0).evalJS("javascript:getRefreshToken(" + tokenIsNull + ")");
                            }

                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void setUserProfile(String userJson) {
        Logger.t(JNMainActivity.TAG).d("刷新userinfo:" + userJson);
        GetUserProfileBean userProfileBean = new Gson().fromJson(userJson, GetUserProfileBean.class);

        // Error code 0 stores the sales-site city, user id and user type as strings in both
        // stores; any other code goes to Sentry with its description.
        if (userProfileBean.getError_code() == 0) {

            Logger.t(JNMainActivity.TAG).d("保存user_city_code:" + userProfileBean.getUser().getSales_site().getCity());
            SPUtils.getInstance().put("city_code", userProfileBean.getUser().getSales_site().getCity());
            SPUtils.getInstance().put("user_id", "" + userProfileBean.getUser().getId());
            SPUtils.getInstance().put("user_type", "" + userProfileBean.getUser().getUser_type());

            //保存用户信息
            PreferencesUtils.putString(JNMainActivity.this, "city_code", userProfileBean.getUser().getSales_site().getCity());
            PreferencesUtils.putString(JNMainActivity.this, "user_id", "" + userProfileBean.getUser().getId());
            PreferencesUtils.putString(JNMainActivity.this, "user_type", "" + userProfileBean.getUser().getUser_type());

        } else {
            SentryUtils.sendSentryExcepiton(new EventBuilder().withMessage("code:" + userProfileBean.getError_code() + "\nmsg:" + userProfileBean.getError_desc()));
        }
    }

    @Override
    public void setUserProfileError(String message) {

    }

    /**
     * 自定义更新弹窗
     */
    private void showdialog(NodeUpdateAppInfoBean nodeUpdateAppInfoBean) {

        // Reads only the first data entry, parses its config again and refreshes the shared update
        // fields, which the buttons and startDownLoad below read when tapped.
        NodeUpdateAppInfoBean.DataBean update = nodeUpdateAppInfoBean.getData().get(0);

        Gson gson = new Gson();
        NodeUpdateConfigBean updateConfigBean = gson.fromJson(update.getConfig(), NodeUpdateConfigBean.class);

        mVer = updateConfigBean.getVer();
        mType = updateConfigBean.getType();
        mAddress = updateConfigBean.getAddress();
        mForce = updateConfigBean.getForce();
        mInfo = updateConfigBean.getInfo();

        Logger.t(TAG).d("弹窗----》版本号：" + mVer + ",升级类型：" + mType + ",更新链接：" + mAddress + ",是否强制升级：" + mForce + ",更新信息：" + mInfo);

        //创建对话框
        View view = View.inflate(JNMainActivity.this, R.layout.dialog_cancel_indent, null);
        // The dialog cannot be dismissed by back or outside touch; only the buttons close it.
        dialog = new MyDialog(JNMainActivity.this, 300, 600, view, R.style.dialog);
        dialog.setCancelable(false);
        dialog.show();

        tv_updata_title = (TextView) view.findViewById(R.id.tv_updata_title);
        tv_updata_info = (TextView) view.findViewById(R.id.tv_updata_info);
        scroll_updata_info = (MyScrollView) view.findViewById(R.id.scroll_updata_info);

        tv_one_confirm = (TextView) view.findViewById(R.id.tv_one_confirm);

        view_line = (TextView) view.findViewById(R.id.view_line);
        mProgressBar = view.findViewById(R.id.down_progress);

        tv_backstage_downloading = (TextView) view.findViewById(R.id.tv_backstage_downloading);
        lay_two_button = (LinearLayout) view.findViewById(R.id.lay_two_button);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        lay_two_button_down = (LinearLayout) view.findViewById(R.id.lay_two_button_down);
        tv_down_retry = (TextView) view.findViewById(R.id.tv_down_retry);
        tv_down_cancel = (TextView) view.findViewById(R.id.tv_down_cancel);

        if (mInfo != null && !mInfo.equals("")) {
            tv_updata_info.setText(mInfo);
        }

        // Force "1" shows the cancel and confirm pair, and force "2" shows only the single
        // confirm, so a forced update offers no cancel. Any other value shows the pair but leaves
        // the single button and line as the layout defines them.
        if (mForce != null && mForce.equals("1")) {
            lay_two_button.setVisibility(View.VISIBLE);
            tv_one_confirm.setVisibility(View.GONE);
            view_line.setVisibility(View.VISIBLE);
        } else if (mForce != null && mForce.equals("2")) {
            tv_one_confirm.setVisibility(View.VISIBLE);
            lay_two_button.setVisibility(View.GONE);
        } else {
            lay_two_button.setVisibility(View.VISIBLE);
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling marks the update as declined for this process, which stops the
                // onResume re-check.
                isNotUpdated = true;
            }
        });

        tv_one_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address must match the type: type "1" needs a name ending in .apk and type
                // "2" one ending in .wgt. Any mismatch shows an error toast and nothing is
                // downloaded.
                if (mType != null && mType.equals("1") && mAddress.endsWith(".apk") || mType != null && mType.equals("2") && mAddress.endsWith(".wgt")) {

                    scroll_updata_info.setVisibility(View.GONE);

                    tv_one_confirm.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    tv_updata_title.setText("正在下载...");
                    tv_backstage_downloading.setVisibility(View.GONE);

                    view_line.setVisibility(View.GONE);

                    startDownLoad(mVer, mType, mAddress, mForce, false);

                } else {
                    Toast.makeText(JNMainActivity.this, "更新链接错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mType != null && mType.equals("1") && mAddress.endsWith(".apk") || mType != null && mType.equals("2") && mAddress.endsWith(".wgt")) {

                    tv_updata_title.setText("正在更新...");

                    // Only an APK download offers the "continue in background" option; a resource
                    // package keeps the dialog open until it is unpacked.
                    if (mType.equals("2")) {
                        tv_backstage_downloading.setVisibility(View.GONE);
                    } else {
                        tv_backstage_downloading.setVisibility(View.VISIBLE);
                    }

                    scroll_updata_info.setVisibility(View.GONE);
                    lay_two_button.setVisibility(View.GONE);

                    mProgressBar.setVisibility(View.VISIBLE);

                    view_line.setVisibility(View.GONE);

                    startDownLoad(mVer, mType, mAddress, mForce, false);

                } else {
                    Tip.show("更新链接错误");
                }
            }
        });

        tv_backstage_downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        tv_down_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry first checks connectivity and, if the network is available, restarts the
                // same download with the stored fields.
                if (!NetworkUtil.isNetworkAvailables(JNMainActivity.this)) {
                    Tip.show("请检查您的网络状态");
                } else {

                    view_line.setVisibility(View.GONE);

                    //下载失败，重新下载
                    startDownLoad(mVer, mType, mAddress, mForce, false);

                }

            }
        });

        tv_down_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Declining after a failure deletes the partial file for this version, choosing
                // the APK or the package path from mType.
                if (Integer.parseInt((mType)) == 1) {

                    //如果用户不更新，本地版本就不对了，需要删除
                    File apkFile = StorageUtil.getApkFile(mVer);
                    StorageUtil.deleteFile(apkFile);

                } else {

                    File wgtFile = StorageUtil.getWgtFile(mVer);
                    StorageUtil.deleteFile(wgtFile);

                }
            }
        });

    }

    /**
     * Downloads the update for the given type with live progress in the dialog. Type 1 is
     * installed as an APK; any other type is unzipped as a resource package. On failure the error
     * view is shown and the partial file is deleted. The last argument is not read.
     */
    private void startDownLoad(String mVer, String finalType, String fianlAddress, String finalForce, boolean isAppOnForeground) {
        tv_updata_title.setVisibility(View.VISIBLE);
        scroll_updata_info.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);
        lay_two_button_down.setVisibility(View.GONE);

        // The background-download button is hidden for forced updates and for packages, so those
        // downloads keep the dialog in front.
        if ((mForce != null && mForce.equals("2")) || (finalType != null && finalType.equals("2"))) {
            tv_backstage_downloading.setVisibility(View.GONE);
        } else {
            tv_backstage_downloading.setVisibility(View.VISIBLE);

            view_line.setVisibility(View.VISIBLE);
        }

        // finalType must be a numeric string; "1" selects the APK path, and every other number
        // selects the package path.
        if (Integer.parseInt((finalType)) == 1) {

            BGAUpgradeUtil.deleteOldApk();

            File apkFile = StorageUtil.getApkFile(mVer);
            RxHttp.get(fianlAddress)
                    .asDownload(apkFile.toString(), progress -> {
                        //进度回调，在主线程执行
                        progress.getProgress();
                        final long currentSize = progress.getCurrentSize();
                        final long totalSize = progress.getTotalSize();
                        // Progress uses raw byte counts; for example 5,242,880 of 20,971,520 bytes
                        // fills a quarter of the bar. Casting to int holds while the size stays
                        // below about 2 GB.
                        mProgressBar.setProgress((int) currentSize);
                        mProgressBar.setMax((int) totalSize);

                        Log.d("RxHttp", "currentSize:" + currentSize);
                        Log.d("RxHttp", "totalSize:" + totalSize);


                    }, AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        //下载成功
                        isLaunch = false;

                        if (s != null) {

                            JNMainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    /**
                                     * 下载完成后，保存当前原生壳版本号
                                     */
                                    PreferencesUtils.putVString(JNMainActivity.this, "g_shell_version", DevicesUtil.getVersionShell(JNMainActivity.this));//上一个版本的原生态壳  在版本里面保存
                                    SPUtils.getInstance("version_file").put("g_shell_version", DevicesUtil.getVersionShell(JNMainActivity.this), true);
                                    Log.d("nimei", "保存旧版本的原生壳版本:" + DevicesUtil.getVersionShell(JNMainActivity.this));
                                }
                            });

                            Log.d("RxHttp", "apk路劲：" + s.toString());
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // The dialog is closed before the system installer is started on the
                            // downloaded file.
                            BGAUpgradeUtil.installApk(new File(s));

                        }
                    }, throwable -> {
                        //下载失败
                        unifiedError(throwable);

                        StorageUtil.deleteFile(apkFile);
                    });

        } else {

            Logger.t(TAG).d("更新wgt");

            BGAUpgradeUtil.deleteOldWgt(mVer);

            File wgtFile = StorageUtil.getWgtFile(mVer);
            RxHttp.get(fianlAddress)
                    .asDownload(wgtFile.toString(), progress -> {
                        //进度回调，在主线程执行
                        progress.getProgress();
                        final long currentSize = progress.getCurrentSize();
                        final long totalSize = progress.getTotalSize();
                        mProgressBar.setProgress((int) currentSize);
                        mProgressBar.setMax((int) totalSize);

                        Log.d("RxHttp", "currentSize:" + currentSize);
                        Log.d("RxHttp", "totalSize:" + totalSize);


                    }, AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        //下载成功
                        isLaunch = false;

                        if (s != null) {

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            Log.d("RxHttp", "资源包路劲：" + s.toString());
                            //解压到 upgrade_wgt/<版本号>/YOUR_DCLOUD_APPID/www/
                            String SDCareBasePath = getFilesDir() + "/upgrade_wgt/" + mVer + "/YOUR_DCLOUD_APPID/www/";
                            BGAUpgradeUtil.UnZipFolder(s, SDCareBasePath);

                            Logger.t(TAG).d("更新wgt:" + s.toString());

                        }
                    }, throwable -> {
                        //下载失败
                        Log.d("RxHttp", "资源下载 error ：" + throwable.getLocalizedMessage());
                        unifiedError(throwable);

                        //如果用户不更新，本地版本就不对了，需要删除
                        StorageUtil.deleteFile(wgtFile);

                    });

        }
    }

    /**
     * 网络请求错误
     */
    public void unifiedError(Throwable e) {
        String hint;
        if (e instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(JNMainActivity.this)) {
                hint = "网络不稳定，下载失败！";
            } else {
                hint = "服务器开小差,请稍后重试！";
            }
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof SocketException) {
            hint = "网络连接超时，请检查您的网络状态！";
        } else if (e instanceof NumberFormatException
                || e instanceof IllegalArgumentException
                || e instanceof JsonSyntaxException) {

            hint = "网络不稳定，下载失败！";

        } else {
            String error = e.getLocalizedMessage();
            // Other errors are matched on their message ending, so a DNS failure wrapped in
            // another exception type still gets the network hint.
            if (error != null && error.endsWith("No address associated with hostname")) {
                hint = "网络不稳定,请检查您的网络状态！";
            } else {
                hint = "网络不稳定，下载失败！";
            }
        }

        Logger.t(TAG).d(hint);

        scroll_updata_info.setVisibility(View.VISIBLE);
        tv_updata_title.setVisibility(View.GONE);

        tv_updata_info.setText(hint);
        tv_updata_info.setGravity(Gravity.CENTER);

        mProgressBar.setVisibility(View.GONE);
        view_line.setVisibility(View.VISIBLE);
        tv_backstage_downloading.setVisibility(View.GONE);

        lay_two_button_down.setVisibility(View.VISIBLE);
    }

    WebappModeListener webappModeListener;

    /**
     * Implements the SDK's core-status and splash callbacks and owns the launch overlays on
     * rootView. Overlays are removed in handler messages, which then show the main view and call
     * setUpdate.
     */
    class WebappModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {

        public static final String TAG = "JNMainActivity";

        FragmentActivity activity;
        ViewGroup rootView;
        //创建视图
        View splashView;

        @Override
        public Object onCreateSplash(Context pContextWrapper) {
            //初始化
            splashView = LayoutInflater.from(this.activity).inflate(R.layout.splashview_layout, null, false);

            ImageView iv_advertising = (ImageView) splashView.findViewById(R.id.iv_advertising);
            ImageView view = (ImageView) splashView.findViewById(R.id.img_ad_logo);

            //长 * 宽
            int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels / 0.57f);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_advertising.getLayoutParams();

            lp.width = maxWidth;
            lp.height = maxWidth;
            iv_advertising.setLayoutParams(lp);

            this.rootView.addView(splashView);

            return null;
        }

        /**
         * Only the exact text "true" schedules an update check, 2500 ms after the overlay closes;
         * any other value skips it.
         */
        public void setUpdate(String SWITCH_APP_UPDATE){

            if (SWITCH_APP_UPDATE.equals("true")){

                Log.d(TAG, "apollo-config = " + SWITCH_APP_UPDATE);

                rxTimer = new RxTimer();
                rxTimer.timer(2500, number -> {

                    Logger.t(JNMainActivity.TAG).d("msg.what == 6");
                    mPresenter.getUpdate(JNMainActivity.this);
                });
            }
        }

        @Override
        public void onCloseSplash() {

            // The guide is shown while the viewpage flag is false in both stores. Otherwise a
            // cached advert path is needed, and the countdown must still be running, before the
            // advert is shown.
            if (!SPUtils.getInstance().getBoolean("viewpage", PreferencesUtils.getBoolean(JNMainActivity.this, "viewpage", false))) {

                Logger.t(TAG).d("启动页-新手引导");

                //初始化新手引导
                viewpagerView = LayoutInflater.from(JNMainActivity.this).inflate(R.layout.viewpager_layout, null, false);

                ViewPagerIndicator mIndicatorLine = viewpagerView.findViewById(R.id.indicator_line);
                ViewPager mViewpager = viewpagerView.findViewById(R.id.viewpager);

                mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position 3 is the fourth and last guide page, where the dot indicator is
                        // hidden.
                        if (position == 3) {
                            mIndicatorLine.setVisibility(View.GONE);
                        } else {
                            mIndicatorLine.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


                WelcomeFragment1 fragment1 = new WelcomeFragment1();
                WelcomeFragment2 fragment2 = new WelcomeFragment2();
                WelcomeFragment3 fragment3 = new WelcomeFragment3();
                WelcomeFragment4 fragment4 = new WelcomeFragment4();

                // The four fragments are appended to the shared viewLists, so the adapter sees
                // exactly four pages on the first run.
                viewLists.add(fragment1);
                viewLists.add(fragment2);
                viewLists.add(fragment3);
                viewLists.add(fragment4);

                mIndicatorLine.setViewPager(mViewpager, 4);

                BannerAdapter adapter = new BannerAdapter(activity.getSupportFragmentManager(), viewLists);
                mViewpager.setAdapter(adapter);
                mIndicatorLine.setViewPager(mViewpager);

                rootView.addView(viewpagerView);

            } else if (JnSPUtils.get(JNMainActivity.this, "adPictureAddress", "") != null && !JnSPUtils.get(JNMainActivity.this, "adPictureAddress", "").equals("")
                    && continueCount) {   //倒计时未结束时才展示广告

                /**
                 * 广告位
                 */
                //初始化启动广告
                adView = LayoutInflater.from(JNMainActivity.this).inflate(R.layout.activity_ad, null, false);

                layout_skip = adView.findViewById(R.id.layout_skip);
                iv_advertising = adView.findViewById(R.id.iv_advertising);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_advertising.getLayoutParams();
                int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;//获取当前屏幕的宽度 maxWidth
                // Square at width divided by 0.54; on a 1080-pixel screen that is 2000 by 2000
                // pixels.
                lp.height = (int) (maxWidth / 0.54f);
                lp.width = lp.height;
                iv_advertising.setLayoutParams(lp);
                tv_second = adView.findViewById(R.id.tv_second);

                //从本地缓存的图片路径生成Bitmap
                bitmap = BitmapFactory.decodeFile((String) JnSPUtils.get(JNMainActivity.this, "adPictureAddress", ""));

                /**
                 * 判断图片是不是null
                 */
                if (bitmap != null) {
                    tv_second.setText(initTimeCount + "s");
                    // The splash is removed first so the advert covers the main view while the
                    // countdown runs.
                    rootView.removeView(splashView);
                    iv_advertising.setImageBitmap(bitmap);
                    rootView.addView(adView);

                    //跳过广告--》删除广告布局，显示 webview
                    layout_skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Stopping the count first keeps an already queued tick from
                            // re-posting after the advert is gone.
                            continueCount = false;

                            rootView.removeView(adView);
                            if (app.obtainWebAppRootView().obtainMainView() != null) {
                                app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                            }

                            //通过SDK工具类，实现执行js方法
                            ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                            String json = (String) JnSPUtils.get(JNMainActivity.this, "adBean", "");

                            Logger.t(JNMainActivity.TAG).d("advert is launchAdSkip:" + json);
                            // The page receives the cached advert JSON through launchAdSkip; a
                            // click sends the same JSON through launchAdClick.
                            weblist.get(0).evalJS("javascript:launchAdSkip(" + json + ")");

                            setUpdate(SWITCH_APP_UPDATE);
                        }
                    });

                    iv_advertising.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            continueCount = false;

                            rootView.removeView(splashView);
                            rootView.removeView(adView);
                            if (app.obtainWebAppRootView().obtainMainView() != null) {
                                app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                            }
                            //通过SDK工具类，实现执行js方法
                            ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
                            String json = (String) JnSPUtils.get(JNMainActivity.this, "adBean", "");
                            weblist.get(0).evalJS("javascript:launchAdClick(" + json + ")");

                            Logger.t(JNMainActivity.TAG).d("advert is launchAdClick:" + json);

                            setUpdate(SWITCH_APP_UPDATE);

                        }
                    });

                    if (continueCount) {
                        // The first tick is posted one second after the advert appears; with
                        // initTimeCount 3 the label reads 3s, 2s, 1s and then 0s, when the advert
                        // is removed.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }

                } else {
                    Message m = new Message();
                    m.what = 6;
                    handler.sendMessage(m);
                }

            } else {
                Logger.t(TAG).d("启动图-首页");
                Message m = new Message();
                // Message 4 is sent when the user has seen the guide and no advert applies, and
                // only the splash is removed.
                m.what = 4;
                handler.sendMessage(m);
            }

        }

        String viewPage;

        ImageView iv_advertising;

        View adView;

        TextView tv_second;

        LinearLayout layout_skip;

        View viewpagerView = null;

        private Handler handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // Each tick decrements the count and redraws the label. At zero with the count
                // still running, the advert is removed and the main view shown; otherwise the next
                // tick is posted only while continueCount stays true.
                if (msg.what == 0) {

                    initTimeCount--;
                    tv_second.setText(initTimeCount + "s");

                    //倒计时为0，并且倒计时是继续的状态，倒计时结束，跳转到下一个页面
                    if (initTimeCount == 0 && continueCount == true) {

                        continueCount = false;
                        tv_second.setText(0 + "s");

                        rootView.removeView(adView);

                        //展示主页面
                        if (app != null) {
                            if (app.obtainWebAppRootView().obtainMainView() != null) {
                                Logger.t(JNMainActivity.TAG).d("0 app.obtainWebAppRootView().obtainMainView() is not null");
                                app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                            }

                            setUpdate(SWITCH_APP_UPDATE);
                        }

                    } else if (continueCount == true) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }

                // Sent by onChageViewpage after the "VIEWPAGE" event; it removes both splash and
                // guide, then shows the main view.
                if (msg.what == 3) {

                    Logger.t(TAG).d("新手引导-首页");

                    continueCount = false;

                    rootView.removeView(splashView);
                    rootView.removeView(viewpagerView);

                    //展示主页面
                    if (app != null) {
                        if (app.obtainWebAppRootView().obtainMainView() != null) {
                            Logger.t(JNMainActivity.TAG).d("3 app.obtainWebAppRootView().obtainMainView() is not null");
                            app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                        }

                        setUpdate(SWITCH_APP_UPDATE);
                    }

                }

                if (msg.what == 4) {

                    Logger.t(TAG).d("启动图-首页");

                    continueCount = false;

                    rootView.removeView(splashView);

                    //展示主页面
                    if (app != null) {
                        if (app.obtainWebAppRootView().obtainMainView() != null) {
                            Logger.t(JNMainActivity.TAG).d("4 app.obtainWebAppRootView().obtainMainView() is not null");
                            app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                        }

                        setUpdate(SWITCH_APP_UPDATE);
                    }

                }

                if (msg.what == 5) {
                    Logger.t(TAG).d("启动广告-首页");
                    //展示主页面
                    try {
                        Thread.sleep(initTimeCount * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    rootView.removeView(adView);
                    if (app != null) {
                        if (app.obtainWebAppRootView().obtainMainView() != null) {
                            Logger.t(JNMainActivity.TAG).d("5 app.obtainWebAppRootView().obtainMainView() is not null");
                            app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                        }

                        setUpdate(SWITCH_APP_UPDATE);
                    }
                }


                // Sent when the cached advert image cannot be decoded; it removes the splash and
                // any advert view before showing the main view.
                if (msg.what == 6) {
                    Logger.t(TAG).d("启动页-没有广告数据-首页");
                    rootView.removeView(splashView);
                    rootView.removeView(adView);
                    //展示主页面
                    if (app != null) {

                        if (app.obtainWebAppRootView().obtainMainView() != null) {
                            Logger.t(JNMainActivity.TAG).d("6 app.obtainWebAppRootView().obtainMainView() is not null");
                            app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                        }

                        setUpdate(SWITCH_APP_UPDATE);
                    }
                }

            }
        };

        /**
         * Called from onEvent for "VIEWPAGE"; posts message 3 so the guide is removed on the
         * handler.
         */
        public void onChageViewpage() {

            Message m = new Message();
            m.what = 3;
            handler.sendMessage(m);

        }

        //获取refreshToken   刷新token
        public void onRefreshToken() {
            // Refreshes only when a token exists and DateUtils.onTimeCompare accepts the stored
            // token time; the request then follows the same 1500 ms path as onCreate.
            String mToken = SPUtils.getInstance().getString("token", PreferencesUtils.getString(JNMainActivity.this, "token", ""));
            String cacheData = SPUtils.getInstance().getString("token_time", PreferencesUtils.getString(JNMainActivity.this, "token_time", ""));

            if (mToken != null && !mToken.equals("")) {
                if (DateUtils.onTimeCompare(cacheData)) {
                    rxTimer = new RxTimer();
                    rxTimer.timer(1500, number -> {

                        Logger.t(JNMainActivity.TAG).d("getRefreshToken----");
                        JSONObject tokenJson = new JSONObject();
                        try {
                            tokenJson.put("token", mToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tokenJson.toString());
                        mPresenter.getRefreshToken(requestBody);
                    });

                    Logger.t(JNMainActivity.TAG).d("后台切换到前台：----用户登录--->> 刷新token中");
                }
                Logger.t(JNMainActivity.TAG).d("后台切换到前台：----用户登录--->> 没有刷新token");
            } else {
                Logger.t(JNMainActivity.TAG).d("后台切换到前台：---用户未登录--->>");
            }

        }

        /**
         * rootView is the activity's contentView, so splash, overlays and the web app's main view
         * all share one parent.
         */
        public WebappModeListener(FragmentActivity activity, ViewGroup rootView) {
            this.activity = activity;
            this.rootView = rootView;
        }

        @Override
        public boolean onCoreStop() {
            return false;
        }

        /**
         * Serves the guide fragments in list order; its count is the list size, four here.
         */
        public class BannerAdapter extends FragmentPagerAdapter {

            private List<Fragment> fragments;

            public BannerAdapter(FragmentManager fm, List<Fragment> fragments) {
                super(fm);
                this.fragments = fragments;
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        }

        private ArrayList<Fragment> viewLists = new ArrayList<>();

        @Override
        public void onCoreReady(ICore coreHandler) {

            // The SDK is initialised with the core and all features are requested before the web
            // app starts in onCoreInitEnd.
            SDK.initSDK(coreHandler);

            SDK.requestAllFeature();

            ImageLoaderUtil.initImageLoaderL(activity);

        }



        @Override
        public void onCoreInitEnd(ICore coreHandler) {
            String appBasePath;

            // Reads the stored package version and the Downgrade flag, which the "Unzip" event
            // wrote, to choose between an unpacked package and the bundled app.
            String mVersion = SPUtils.getInstance("version_file").getString("version", PreferencesUtils.getVString(JNMainActivity.this, "version", ""));
            boolean isDemotion = SPUtils.getInstance().getBoolean("Downgrade", false);//是否是降级流程

            Log.d("nimei", "是否是降级" + isDemotion);

            /**
             * 上次保存的原生壳版本号，与当前原生壳版本号进行比较
             */
            String mShellVersion = SPUtils.getInstance("version_file").getString("g_shell_version", PreferencesUtils.getVString(JNMainActivity.this, "g_shell_version", ""));
            String args = "{url:'http://m.store.example/#/'}";

            Log.d("nimei", "mVersion:" + mVersion + ",mShellVersion:" + mShellVersion + ",Now mShellVersion:" + DevicesUtil.getVersionShell(JNMainActivity.this));
            // Whenever a shell version was saved, both of these branches reset the stored package
            // version to the current shell version and clear the marker, whatever conVersionForce
            // returns. The third branch does the same when updateVer is false and this is not a
            // downgrade. This start still uses mVersion as read above.
            if (!TextUtils.isEmpty(mShellVersion) && !DevicesUtil.conVersionForce(mShellVersion, DevicesUtil.getVersionShell(JNMainActivity.this))) {
                Log.d("nimei", "上一个壳的版本与这一次壳不相等。");

                SPUtils.getInstance("version_file").put("version", DevicesUtil.getVersionShell(JNMainActivity.this), true);
                SPUtils.getInstance("version_file").put("g_shell_version", "", true);
            } else if (!TextUtils.isEmpty(mShellVersion) && DevicesUtil.conVersionForce(mShellVersion, DevicesUtil.getVersionShell(JNMainActivity.this))) {
                Log.d("nimei", "上一个壳的版本与这一次壳相等。");

                SPUtils.getInstance("version_file").put("version", DevicesUtil.getVersionShell(JNMainActivity.this), true);
                SPUtils.getInstance("version_file").put("g_shell_version", "", true);
            } else if (!DevicesUtil.updateVer(JNMainActivity.this, mVersion) && isDemotion == false) {
                Log.d("nimei", "本地版本 小于或者 等于 壳的版本 and 不是降级流程。");

                SPUtils.getInstance("version_file").put("version", DevicesUtil.getVersionShell(JNMainActivity.this), true);
                SPUtils.getInstance("version_file").put("g_shell_version", "", true);
            }

            String SDCareBasePath = JNMainActivity.this.getFilesDir() + "/upgrade_wgt/" + mVersion + "/YOUR_DCLOUD_APPID";
            String mainfestPath = SDCareBasePath + "/www/manifest.json";

            // A downgrade, or a true updateVer result, uses the unpacked package only when its
            // www/manifest.json exists; otherwise, and in every other case, the bundled /apps path
            // is used.
            if (isDemotion) {
                appBasePath = "/apps/YOUR_DCLOUD_APPID";

                //如果wgt包没找到  保持原生态壳
                File pFile = null;
                try {
                    pFile = new File(mainfestPath);

                    if (pFile.exists()) {
                        appBasePath = SDCareBasePath;

                        Logger.t(JNMainActivity.TAG).d("SDCareBasePath:" + SDCareBasePath);
                    }
                } catch (Exception ex) {
                }

            } else if (DevicesUtil.updateVer(JNMainActivity.this, mVersion)) {
                Log.d("nimei", "原生壳的版本号跟本地缓存的版本号不一样。");

                appBasePath = "/apps/YOUR_DCLOUD_APPID";

                //如果wgt包没找到  保持原生态壳
                File pFile = null;
                try {
                    pFile = new File(mainfestPath);

                    if (pFile.exists()) {
                        appBasePath = SDCareBasePath;

                        Logger.t(JNMainActivity.TAG).d("SDCareBasePath:" + SDCareBasePath);
                    }
                } catch (Exception ex) {
                }

            } else {
                appBasePath = "/apps/YOUR_DCLOUD_APPID";
            }

            Log.d("nimei", "appBasePath:" + appBasePath);

            Log.d("nimei", "高德定位：" + SPUtils.getInstance("amp_file").getAll());
            Log.d("nimei", "缓存版本号：" + SPUtils.getInstance("version_file").getAll());
            Log.d("nimei", "ALL ：" + SPUtils.getInstance().getAll());

            //作为应用程序最先启动的IWebview窗口启动应用
            app = SDK.startWebApp(activity, appBasePath, args, new IWebviewStateListener() {

                @Override
                public Object onCallBack(int pType, Object pArgs) {
                    // For type -1 the main view is hidden and moved to index 0 of rootView, under
                    // any splash, guide or advert, until a handler message makes it visible.
                    if (pType == -1) {

                        Logger.t("JNMainActivity").d("ON_WEBVIEW_READY");

                        //获取当前的主视图，放到最底层
                        View view = ((IWebview) pArgs).obtainApp().obtainWebAppRootView().obtainMainView();

                        view.setVisibility(View.INVISIBLE);

                        if (view.getParent() != null) {
                            //先从原父布局中移除
                            ((ViewGroup) (view.getParent())).removeView(view);
                        }
                        rootView.addView(view, 0);

                    }

                    return null;
                }

            }, this);

            app.setIAppStatusListener(new IApp.IAppStatusListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onPause(IApp iApp, IApp iApp1) {
                }

                /**
                 * 程序关闭停止程序时的回调方法
                 */
                @Override
                public boolean onStop() {

                    /**
                     * 如果需要禁止默认退出逻辑，直接返回true即可，否则返回false
                     */
                    rootView.removeView(app.obtainWebAppRootView().obtainMainView());

                    return false;
                }

                @Override
                public String onStoped(boolean arg0, String arg1) {
                    return null;
                }
            });

            //支持获取WebView对象进行连接调试
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
            }

        }
    }

}
