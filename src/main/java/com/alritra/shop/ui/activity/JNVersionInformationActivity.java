/*
 * Shows the app's current version and a switch that stores whether update checks are enabled, and
 * asks the presenter for update info once the version row has been tapped enough times.
 * setUpdateInfoSuccess parses the returned config into fields (force flag, type, address, info,
 * version) and decides whether to open the update dialog. The dialog's buttons call startDownLoad,
 * which downloads an .apk (then installs it) or a .wgt (then unzips it) with RxHttp, and routes
 * failures through unifiedError into a retry/cancel state. An "Unzip" EventBus message, handled on
 * the main thread, closes the dialog, saves the new version and restarts the app. showdialog must
 * run before startDownLoad or unifiedError, because it assigns the dialog view fields those
 * methods change.
 */
package com.alritra.shop.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.R;
import com.alritra.shop.common.api.bean.NodeUpdateAppInfoBean;
import com.alritra.shop.common.api.bean.NodeUpdateConfigBean;
import com.alritra.shop.common.api.bean.RefreshTokenBean;
import com.alritra.shop.common.presenter.advert.AdvertPresenter;
import com.alritra.shop.common.presenter.advert.AdvertPresenterProtocol;
import com.alritra.shop.common.update.BGAUpgradeUtil;
import com.alritra.shop.common.update.StorageUtil;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.widget.SwitchView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 版本信息
 */
public class JNVersionInformationActivity extends BActivity implements AdvertPresenterProtocol.View {
    public static final String TAG = JNVersionInformationActivity.class.getSimpleName();
    RelativeLayout rel_version;//版本信息内容
    TextView tv_version;//版本号
    SwitchView switch_button;//开关
    /**
     * Tap counter for the version row. It starts at 1 and is incremented before the check, so taps
     * one to six raise it to 2 through 7, and the sixth tap triggers the update query and resets
     * it to 1.
     */
    int mCunt = 1;
    /**
     * Set through setPresenter from onCreate; the version-row click handler relies on it being
     * non-null.
     */
    private AdvertPresenterProtocol.Presenter pAd;

    String mVersion = "";

    ScrollView scroll_updata_info;//更新提示内容

    TextView tv_updata_title;//更新标题
    TextView tv_updata_info;//更新提示内容

    /**
     * Force flag from the update config: "0" suppresses any prompt, "1" shows the two-button
     * dialog, and "2" shows the single confirm button and hides background download.
     */
    String mForce = null;
    /**
     * Update type from the config; startDownLoad treats "1" as an apk package and any other
     * numeric value as a wgt package.
     */
    String silenceType = null;
    String address = null;
    long downloadId;
    /**
     * finalVer and mVer both receive getVer() from the same config. finalVer is saved as the app
     * version after unzipping, and mVer names the downloaded package files.
     */
    String finalVer = null;

    TextView view_line;
    private BGAProgressBar mProgressBar;
    TextView tv_one_confirm;//确定文字
    LinearLayout lay_two_button;
    TextView tv_backstage_downloading;//后台下载
    LinearLayout lay_two_button_down;//二个按钮
    TextView tv_down_retry;//重试
    TextView tv_down_cancel;//取消下载
    Dialog dialog;
    String mInfo = null;
    String mVer = null;
    /**
     * Only together with type "2", force "2" and DevicesUtil.updateVersionForce does this select
     * the downgrade path.
     */
    public boolean isDemotion = false;
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus registration lets onEvent receive the "Unzip" message. initView must run before
        // initData because initData writes into tv_version, which initView looks up.
        setContentView(R.layout.activity_jnversion_information);
        setPresenter(new AdvertPresenter(this));
        EventBus.getDefault().register(this);//eventBus注册

        initView();
        initData();
    }

    public void initView() {

        switch_button = findViewById(R.id.switch_button);
        // This initial state is overwritten below by the stored preference.
        switch_button.setOn(true);
        rel_version = findViewById(R.id.rel_version);
        tv_version = findViewById(R.id.tv_version);
        // tv_title is not declared here, so it is inherited from BActivity.
        tv_title.setText("版本信息");
        // Both branches store the new state under "CheckedUpdata" in the default SPUtils store and
        // differ only in the log text.
        switch_button.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    Logger.t(TAG).d("开启:" + isOn);
                    SPUtils.getInstance().put("CheckedUpdata", isOn);
                } else {
                    Logger.t(TAG).d("关闭:" + isOn);
                    SPUtils.getInstance().put("CheckedUpdata", isOn);
                }
            }
        });
        // The SPUtils value wins; without one, the PreferencesUtils value is used, and without
        // that, true. A fresh install therefore shows the switch on.
        boolean isOpen = SPUtils.getInstance().getBoolean("CheckedUpdata",
                                                          PreferencesUtils.getBoolean(this, "CheckedUpdata",
                                                                                      true));
        if (isOpen) {
            switch_button.setOn(true);
        } else {
            switch_button.setOn(false);
        }

        //连续点击版本信息后检查更新
        rel_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCunt++;
                if (mCunt == 7) {
                    mCunt = 1;
                    // Config JSON comes from SPUtils, falling back to PreferencesUtils and then to
                    // an empty string.
                    String jsonString = SPUtils.getInstance().getString("apollo_config", PreferencesUtils
                            .getString(JNVersionInformationActivity.this, "apollo_config", ""));
                    // The query runs when SWITCH_APP_UPDATE reads "true", and also on any
                    // JSONException. An empty string, malformed JSON or a missing key all throw,
                    // so they still trigger the check; only a present value other than "true"
                    // blocks it.
                    try {
                        if (new JSONObject(jsonString).get("SWITCH_APP_UPDATE").toString().equals("true")) {
                            pAd.getUpdate(activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pAd.getUpdate(activity);
                    }
                }
            }
        });
    }

    public void initData() {
        // Reads the version that onEvent saves in the "version_file" store after a wgt unzip,
        // falling back to DevicesUtil.getVerName. A stored "1.2.0" is shown as "V1.2.0".
        mVersion = SPUtils.getInstance("version_file").getString("version", DevicesUtil.getVerName(this));
        tv_version.setText("V" + mVersion);
    }

    /**
     * These ad callbacks are empty because the interface requires them but this screen shows no
     * ads.
     */
    @Override
    public void setAdTime(int countDownTime) {

    }

    @Override
    public void setAdImg(Bitmap bitmap) {
    }

    /**
     * 最新版本信息
     *
     * @param updateAppInfo 服务端返回的更新信息
     */
    @Override
    public void setUpdateInfoSuccess(NodeUpdateAppInfoBean updateAppInfo) {
        // A null result does nothing. getData() must hold at least one element, since only its
        // first element is read.
        if (updateAppInfo != null) {
            Gson gson = new Gson();
            // The config field is a JSON string that Gson maps onto NodeUpdateConfigBean.
            NodeUpdateConfigBean mNodeUpdateConfigBean = gson.fromJson(updateAppInfo.getData()
                    .get(0)
                    .getConfig(), NodeUpdateConfigBean.class);
            mForce = mNodeUpdateConfigBean.getForce();
            finalVer = mNodeUpdateConfigBean.getVer();//最终的版本信息
            silenceType = mNodeUpdateConfigBean.getType();//最终的更新方式
            address = mNodeUpdateConfigBean.getAddress();//最终的更新地址
            mInfo = mNodeUpdateConfigBean.getInfo();//最终的更新提示
            mVer = mNodeUpdateConfigBean.getVer();//更新包版本号
            isDemotion = mNodeUpdateConfigBean.isDemotion();
            Logger.t(TAG)
                    .d("apkg更新信息不为null：" + updateAppInfo.getData()
                            .get(0)
                            .toString());
            // Force "0" ends processing before any dialog or "latest version" tip.
            if (mForce != null && mForce.equals("0")) {
                return;
            }
            //降级添加判断
            if ("2".equals(silenceType) && "2".equals(mForce) && DevicesUtil.updateVersionForce(activity,
                                                                                                finalVer) &&
                    isDemotion) {
                // Reached only when type and force are both "2", updateVersionForce returns true
                // and isDemotion is set. The dialog opens and a "Downgrade" flag is stored for
                // onEvent to remove after unzipping, and the return skips the normal version
                // comparison below.
                showdialog(updateAppInfo);
                SPUtils.getInstance().put("Downgrade", true);//如果是降级
                Logger.t(TAG)
                        .d("降级专用方法。");
                return;
            }

            //如果当前版本号小于最新版本号
            if (DevicesUtil.updateVersion(activity, finalVer)) {
                //直接弹出对话框
                Logger.t(TAG)
                        .d("当前版本小于服务版本：" + DevicesUtil.updateVersion(activity, finalVer) + "服务端最新版本号：" + finalVer);
                // The dialog opens when DevicesUtil.updateVersion returns true for finalVer;
                // otherwise the else branch only shows a tip.
                showdialog(updateAppInfo);

            } else {
                Logger.t(TAG)
                        .d("当前版本大于服务端版本：" + DevicesUtil.updateVersion(activity,
                                                                                 DevicesUtil.getVerName(activity)) + "服务端最新版本号：" + finalVer);
                Tip.show("当前版本是最新版");
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only the "Unzip" message is acted on; other messages are ignored.
        if (messageEvent.getMessage()
                .equals("Unzip")) {
            Logger.t(TAG)
                    .d("mVer =" + finalVer + "解压成功！！！！");
            //如果正在下载，自动关闭
            if (dialog != null) {
                // The dialog may still be open if the download finished while it was showing; it
                // is closed before the restart.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            //保存版本号
            SPUtils.getInstance("version_file")
                    .put("version", finalVer, true);//最终的版本号
            // finalVer has just been saved to "version_file" above, where initData reads it. The
            // same four-part downgrade condition as in setUpdateInfoSuccess decides whether to
            // clear the "Downgrade" flag, with updateVersionForce evaluated again after the save.
            if ("2".equals(silenceType) && "2".equals(mForce) && DevicesUtil.updateVersionForce(activity,
                                                                                                finalVer) &&
                    isDemotion) {
                SPUtils.getInstance()
                        .remove("Downgrade", true);
            }
            // Restarts only after the version is saved, so the next launch reads the new value.
            onRestartApp();
        }
    }

    /**
     * A failed query leaves the screen unchanged and shows no tip.
     */
    @Override
    public void setUpdateInfoFailed(String msg) {
    }

    /**
     * 设置刷新Token
     *
     * @param refreshTokenBean 刷新Token信息
     */
    @Override
    public void setRefreshToken(RefreshTokenBean refreshTokenBean) {

    }

    /**
     * 设置用户信息
     *
     * @param result 用户信息
     **/
    @Override
    public void setUserProfile(String result) {
    }

    /**
     * 设置用户信息失败
     *
     * @param msg 错误信息
     **/
    @Override
    public void setUserProfileError(String msg) {

    }
    /**
     * 显示更新提示框
     **/
    private void showdialog(NodeUpdateAppInfoBean updateAppInfo) {
        // Only the first data element is used, matching setUpdateInfoSuccess.
        NodeUpdateAppInfoBean.DataBean bean = updateAppInfo.getData()
                .get(0);
        View inflate = View.inflate(this, R.layout.dialog_cancel_indent, null);
        // Kept in a field so onEvent and the download callbacks can dismiss it. Because it is not
        // cancelable, back presses and outside taps do not close it; only its buttons do.
        dialog = new MyDialog(this, 300, 600, inflate, R.style.dialog);
        dialog.setCancelable(false);
        dialog.show();
        // These views go into fields because startDownLoad and unifiedError later switch their
        // visibility and text.
        tv_updata_title = inflate.findViewById(R.id.tv_updata_title);//提示标题
        tv_updata_info = inflate.findViewById(R.id.tv_updata_info);
        tv_updata_info.setText(mInfo);
        scroll_updata_info = inflate.findViewById(R.id.scroll_updata_info);//滚动容器
        TextView cancel = inflate.findViewById(R.id.cancel);//取消文字
        tv_one_confirm = inflate.findViewById(R.id.tv_one_confirm);//确定文字
        TextView confirm = inflate.findViewById(R.id.confirm);//确定文字
        view_line = inflate.findViewById(R.id.view_line);//隔线
        // 进度条
        mProgressBar = (BGAProgressBar) inflate.findViewById(R.id.down_progress);

        tv_backstage_downloading = inflate.findViewById(R.id.tv_backstage_downloading);//后台下载
        lay_two_button = inflate.findViewById(R.id.lay_two_button);//二个按钮

        //下载
        lay_two_button_down = inflate.findViewById(R.id.lay_two_button_down);
        tv_down_retry = inflate.findViewById(R.id.tv_down_retry);//重试
        tv_down_cancel = inflate.findViewById(R.id.tv_down_cancel);//取消

        // Copied into locals so the listeners below capture the values current when the dialog
        // opened; later changes to the fields do not affect them.
        String finalType = silenceType;//更新类型
        String fianlAddress = address;//下载地址
        String finalForce = mForce;//是否强制更新

        //根据是否强制更新显示按钮
        if (finalForce != null && finalForce.equals("1")) {
            lay_two_button.setVisibility(View.VISIBLE);
            tv_one_confirm.setVisibility(View.GONE);
        } else if (finalForce != null && finalForce.equals("2")) {

            tv_one_confirm.setVisibility(View.VISIBLE);
        }

        /**
         * 对话框取消事件
         **/
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG)
                        .d("onClick: cancel");
                dialog.dismiss();
            }
        });

        /**
         * 单个确认按钮事件
         **/
        tv_one_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must match the file extension: "1" needs an address ending in ".apk"
                // and "2" one ending in ".wgt". Type "1" with a ".wgt" address falls through to
                // the error tip.
                if (finalType != null && finalType.equals("1") && fianlAddress.endsWith(".apk")) {
                    /**
                     * 点击确定事件
                     **/

                    view_line.setVisibility(View.GONE);
                    // Hides the info text and the button so that only the title and progress bar
                    // remain while downloading.
                    scroll_updata_info.setVisibility(View.GONE);
                    tv_one_confirm.setVisibility(View.GONE);
                    // 进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                    tv_updata_title.setText("正在下载...");

                    tv_backstage_downloading.setVisibility(View.GONE);
                    //开启下载
                    startDownLoad(finalType, fianlAddress, finalForce, mVer);
                    view_line.setVisibility(View.GONE);

                } else if (finalType != null && finalType.equals("2") && fianlAddress.endsWith(".wgt")) {
                    /**
                     * 点击确定事件wgt
                     **/

                    view_line.setVisibility(View.GONE);
                    scroll_updata_info.setVisibility(View.GONE);
                    tv_one_confirm.setVisibility(View.GONE);
                    // 进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                    tv_updata_title.setText("正在下载...");

                    tv_backstage_downloading.setVisibility(View.GONE);
                    //开启下载
                    startDownLoad(finalType, fianlAddress, finalForce, mVer);
                    view_line.setVisibility(View.GONE);

                } else {
                    Tip.show("更新链接错误");
                }

            }
        });

        /**
         * 对话框确认事件
         **/
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG)
                        .d("onClick: confirm");
                // The two-button path uses the same type and extension matching as the single
                // confirm, and also hides the two-button row before starting the download.
                if (finalType != null && finalType.equals("1") && fianlAddress.endsWith(".apk")) {
                    /**
                     * 上面内容刷新
                     **/
                    tv_updata_title.setText("正在更新...");
                    //wgt更新不显示后台下载
                    if (finalType.equals("2")) {
                        tv_backstage_downloading.setVisibility(View.GONE);
                    } else {
                        tv_backstage_downloading.setVisibility(View.VISIBLE);
                    }
                    //其他控件影藏显示
                    scroll_updata_info.setVisibility(View.GONE);
                    lay_two_button.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.GONE);
                    //开启下载
                    startDownLoad(finalType, fianlAddress, finalForce, mVer);

                } else if (finalType != null && finalType.equals("2") && fianlAddress.endsWith(".wgt")) {
                    /**
                     * 上面内容刷新 wgt 文件
                     **/
                    tv_updata_title.setText("正在更新...");
                    //wgt更新不显示后台下载
                    if (finalType.equals("2")) {
                        tv_backstage_downloading.setVisibility(View.GONE);
                    } else {
                        tv_backstage_downloading.setVisibility(View.VISIBLE);
                    }
                    //其他控件影藏显示
                    scroll_updata_info.setVisibility(View.GONE);
                    lay_two_button.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.GONE);
                    //开启下载
                    startDownLoad(finalType, fianlAddress, finalForce, mVer);

                } else {
                    Tip.show("更新链接错误");
                }
            }
        });

        /**
         * 后台下载
         **/
        tv_backstage_downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG)
                        .d("onClick: tv_backstage_downloading");
                // Dismissing only closes the dialog. The download started by startDownLoad keeps
                // running, and its callbacks still install or unzip when it finishes.
                dialog.dismiss();
            }
        });
        /**
         * 重试
         **/
        tv_down_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity first. It reuses the captured address, and
                // startDownLoad removes the old package before downloading again.
                if (!NetworkUtil.isNetworkAvailables(JNVersionInformationActivity.this)) {
                    Tip.show("请检查您的网络状态");
                    return;
                }
                view_line.setVisibility(View.GONE);
                startDownLoad(finalType, fianlAddress, finalForce, mVer);
            }
        });
        /**
         * 取消下载
         **/
        tv_down_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // parseInt needs a numeric type string. Type 1 deletes the apk file for mVer; any
                // other number deletes the wgt file.
                if (Integer.parseInt(finalType) == 1) {
                    //apk包下载
                    File filePNG = StorageUtil.getApkFile(mVer);
                    //删除下载文件
                    StorageUtil.deleteFile(filePNG);
                } else {
                    //wgt包下载
                    File filePNG = StorageUtil.getWgtFile(mVer);
                    //删除下载文件
                    StorageUtil.deleteFile(filePNG);
                }


            }
        });
    }
    //开启下载

    private void startDownLoad(String finalType, String fianlAddress, String finalForce, String mVer) {
        //控件显示
        tv_updata_title.setVisibility(View.VISIBLE);
        // Returns the dialog to its progress state. Hiding the retry/cancel row here also undoes
        // the error state left by unifiedError when Retry is pressed.
        scroll_updata_info.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        //二个按钮影藏
        lay_two_button_down.setVisibility(View.GONE);

        //强制更新或wgt更新时不显示后台下载
        if ((mForce != null && mForce.equals("2")) || (finalType != null && finalType.equals("2"))) {
            // Background download is hidden when force is "2" or type is "2". For example, force
            // "1" with type "1" shows it together with the divider line.
            tv_backstage_downloading.setVisibility(View.GONE);
        } else {
            tv_backstage_downloading.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }

        //更新类型(1:apk更新;2:wgt更新)
        if (Integer.parseInt(finalType) == 1) {
            //清除更新包
            BGAUpgradeUtil.deleteOldApk();
            //在APP版本目录下创建APP
            File filePNG = StorageUtil.getApkFile(mVer);

            // Old apk packages are cleared, then the file is downloaded to
            // StorageUtil.getApkFile(mVer). Progress is delivered on the main thread so it can
            // update the bar. On error, unifiedError shows the failure state and the partial file
            // is deleted.
            RxHttp.get(fianlAddress)
                    .asDownload(filePNG.toString(), progress -> {
                        progress.getProgress(); //获取下载进度0-100

                        long currentSize = progress.getCurrentSize();//当前已下载的字节大小
                        long totalSize = progress.getTotalSize();    //要下载的总字节大小
                        // Max is the total byte count and progress the bytes received so far, so
                        // 5,000,000 of 20,000,000 bytes fills a quarter of the bar.
                        mProgressBar.setProgress((int) currentSize);
                        mProgressBar.setMax((int) totalSize);
                        android.util.Log.d("RxHttp", "currentSize:" + currentSize);
                        android.util.Log.d("RxHttp", "totalSize:" + totalSize);


                    }, AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        //成功回调 downloadFile=filePNG
                        if (o != null) {//dialog不为空则关闭dialog，准备进行安装
                            // o is the saved file path. The dialog is closed before the install
                            // prompt opens.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //apk自动安装提示是否安装
                            BGAUpgradeUtil.installApk(new File(o));
                            Logger.t(TAG)
                                    .d("下载成功" + o);
                        }
                        Logger.t(TAG)
                                .d("下载成功" + o);
                    }, throwable -> {
                        //失败回调
                        unifiedError(throwable);

                        //删除下载文件
                        StorageUtil.deleteFile(filePNG);
                    });


        } else {
            Logger.t(TAG)
                    .d("更新wgt");
            //清除更新包
            BGAUpgradeUtil.deleteOldWgt(mVer);

            //在APP版本目录下创建wgt
            File filePNG = StorageUtil.getWgtFile(mVer);
            // The wgt branch clears old wgt packages for mVer and downloads to
            // StorageUtil.getWgtFile(mVer), with the same progress and error handling as the apk
            // branch.
            RxHttp.get(fianlAddress)
                    .asDownload(filePNG.toString(), progress -> {
                        progress.getProgress(); //获取下载进度0-100

                        long currentSize = progress.getCurrentSize();//当前已下载的字节大小
                        long totalSize = progress.getTotalSize();    //要下载的总字节大小
                        mProgressBar.setProgress((int) currentSize);
                        mProgressBar.setMax((int) totalSize);
                        android.util.Log.d("RxHttp", "currentSize:" + currentSize);
                        android.util.Log.d("RxHttp", "totalSize:" + totalSize);


                    }, AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        //成功回调 downloadFile=filePNG
                        if (o != null) {//dialog不为空则关闭dialog，准备进行解压
                            // After closing the dialog, the package is unzipped under the app
                            // files directory in upgrade_wgt/<mVer>/…/www/, so mVer "1.0.1" goes
                            // under upgrade_wgt/1.0.1/. onEvent reacts to an "Unzip" message to
                            // finish the update.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //解压路径
                            String SAVE_REAL_PATH = getFilesDir() + "/upgrade_wgt/" + mVer + "/" +
                                    "YOUR_DCLOUD_APPID" + "/www/";
                            //wgt自动解压
                            BGAUpgradeUtil.Unzip(o, SAVE_REAL_PATH);
                            Logger.t(TAG)
                                    .d("更新wgt:" + o.toString());

                        }
                        Logger.t(TAG)
                                .d("下载成功" + o);
                    }, throwable -> {
                        //失败回调
                        Log.d("RxHttp", "资源下载 error ：" + throwable.getLocalizedMessage());
                        // The message is logged before the shared error handling runs and the
                        // partial wgt file is deleted.
                        unifiedError(throwable);
                        //删除下载文件
                        StorageUtil.deleteFile(filePNG);
                    });

        }

    }

    /**
     * 统一错误处理
     *
     * @param t 下载异常
     **/
    public void unifiedError(Throwable t) {
        // Maps the exception class to a user message, and the first matching branch wins.
        // UnknownHostException is split by whether the network is available; connect, timeout and
        // socket errors share one message; number, argument and JSON syntax errors share another;
        // anything else gets the generic text.
        String msg;
        if (t instanceof UnknownHostException) {
            if (!NetworkUtil.isNetworkAvailables(activity)) {
                msg = "网络不稳定，下载失败！";
            } else {
                msg = "服务器开小差,请稍后重试！";
            }
        } else if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof SocketException) {
            msg = "网络连接超时，请检查您的网络状态！";
        } else if (t instanceof NumberFormatException || t instanceof IllegalArgumentException || t instanceof JsonSyntaxException) {
            msg = "未能请求到数据，攻城狮正在修复!";
        } else {
            msg = "哎呀故障了，攻城狮正在修复！";
        }
        Logger.t(TAG)
                .d(msg + "");
        // Switches the dialog to its error state: the message is centered in the info area, the
        // title, progress bar and background button are hidden, and the retry/cancel row is shown.
        scroll_updata_info.setVisibility(View.VISIBLE);
        tv_updata_title.setVisibility(View.GONE);
        tv_updata_info.setText(msg);
        tv_updata_info.setGravity(Gravity.CENTER);
        mProgressBar.setVisibility(View.GONE);
        tv_backstage_downloading.setVisibility(View.GONE);

        lay_two_button_down.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void setPresenter(AdvertPresenterProtocol.Presenter presenter) {
        // Called from onCreate; every later update query goes through this presenter.
        this.pAd = presenter;
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public Context getContextFromView() {
        // The activity itself serves as the presenter's context.
        return this;
    }

    @Override
    protected void onPause() {
        // No pause-specific work; the base class handles the rest.
        super.onPause();

    }
}
