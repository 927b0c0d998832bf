/*
 * Base activity for the app's screens: on creation it hides the title bar, stores itself in the
 * static activity field, starts the push agent, registers with EventBus and asks for storage,
 * fine-location and camera permissions. The location result is pushed into the first web view
 * obtained from the SDK as a call to getCityLocation with an isGranted flag, while other refusals
 * only show toasts. It also offers a restart dialog, a foreground check and an install-update
 * dialog, pairs Umeng page statistics in onResume and onPause, and gives every startActivity call
 * a slide-in animation.
 */
package com.alritra.shop.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.R;
import com.alritra.shop.common.update.BGAUpgradeUtil;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.PermissionListener;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.common.utils.SystemManager;
import com.alritra.shop.common.utils.Tip;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类 名 称:BaseActivity<br>
 * 功 能 描 述:Activity的基类<br>
 */

public class BaseActivity extends AppCompatActivity {
    public static boolean isActive = false;
    /**
     * Kept in a field so the cancel button's listener can dismiss it; each
     * showAppOnForegroundDialog call replaces it.
     */
    Dialog onForegroundDialog;
    /**
     * Static and shared by all subclasses; it points at whichever instance ran onCreate most
     * recently.
     */
    public static Activity activity;
    /**
     * Refilled from SDK.obtainAllIWebview each time a permission result is delivered to the page.
     */
    ArrayList<IWebview> weblist = null;

    // 权限申请回调
    private static PermissionListener mListener;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.CAMERA",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        PushAgent.getInstance(this).onAppStart();
        //注册EventBus
        EventBus.getDefault().register(this);

        String[] permission =
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        // onGranted receives only the granted subset, so it rechecks fine location itself rather
        // than assuming all four permissions were allowed.
        PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Log.d("gaode", (ContextCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) + "");
                if (ContextCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The cached location is only logged; the page receives nothing but the
                    // isGranted flag.
                    String gaodeInfo = SPUtils.getInstance("amp_file")
                        .getString("AMapLocation", PreferencesUtils.getAmpString(BaseActivity.this, "AMapLocation", ""));
                    Logger.t("gaode").d("onGranted :" + gaodeInfo);
                    try {

                        final JSONObject obj = new JSONObject();
                        obj.put("isGranted", true);

                        // Web view JavaScript has to be evaluated on the main thread, hence the
                        // hop to the UI thread.
                        BaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.this.weblist = SDK.obtainAllIWebview();
                                // Before any web view exists there is nowhere to deliver the
                                // result, so it is dropped without retry.
                                if (BaseActivity.this.weblist == null || BaseActivity.this.weblist.isEmpty()) {
                                    return;
                                }
                                // Concatenating the JSONObject uses its toString, so the page runs
                                // getCityLocation({"isGranted":true}).
                                BaseActivity.this.weblist.get(0).evalJS("javascript:getCityLocation(" + obj + ")");
                                Logger.t("gaode").d("onGranted :" + obj);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                Logger.t("gaode").d("onDenied :" + permissionsDeniedForever);
                Logger.t("gaode").d("onDenied :" + permissionsDenied);
                // Only the denied list is scanned, with one toast per entry; if both read and
                // write storage are refused, the same storage message appears twice.
                for (String permission : permissionsDenied) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        Tip.show("请在应用管理中打开“相机”访问权限");
                    } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Tip.show("没有文件读写权限,请检查是否打开");
                    } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        try {
                            final JSONObject obj = new JSONObject();
                            obj.put("isGranted", false);

                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Swallows any failure, such as an empty or null web view
                                    // list, so a missing page never crashes the UI thread.
                                    try {
                                        BaseActivity.this.weblist = SDK.obtainAllIWebview();
                                        BaseActivity.this.weblist.get(0).evalJS("javascript:getCityLocation(" + obj + ")");
                                        Logger.t("gaode").d("onDenied :" + obj);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Tip.show("定位失败，请检查是否打开定位权限");
                    }
                }
            }
        }).request();
    }

    /**
     * 重启app对话框
     */

    public void onRestartApp() {
        View view = View.inflate(BaseActivity.this, R.layout.dialog_restart_app, null);
        // Not cancelable, so the only way out is the restart button.
        final Dialog restartDialog = new MyDialog(BaseActivity.this, 300, 600, view, R.style.dialog);
        restartDialog.setCancelable(false);
        restartDialog.show();
        TextView tv_restart_app = (TextView) view.findViewById(R.id.tv_restart_app);
        tv_restart_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartDialog.dismiss();
                // 直接杀死再启动
                PackageManager packageManager = getPackageManager();
                // The package's launch intent supplies the entry component;
                // makeRestartActivityTask starts it in a cleared task, and System.exit then ends
                // the current process so the relaunch runs in a fresh one.
                Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
                ComponentName componentName = intent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                // Goes through the overridden startActivity below, so the slide animation is
                // applied here too.
                startActivity(mainIntent);
                System.exit(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager =
            (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName(); //当前应用的包名
        // A null list is treated as not being in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * app恢复到前台弹出提示对话框
     */
    public void showAppOnForegroundDialog(final File apkFile, String mInfo) {
        View appOnForegroundView = View.inflate(BaseActivity.this, R.layout.dialog_install_app, null);
        // Not cancelable; the user leaves only through the cancel or install button, and
        // installing leaves the dialog open.
        onForegroundDialog = new MyDialog(BaseActivity.this, 300, 600, appOnForegroundView, R.style.dialog);
        onForegroundDialog.setCancelable(false);
        onForegroundDialog.show();
        TextView tv_install_app_cancel = (TextView) appOnForegroundView.findViewById(R.id.tv_install_app_cancel);
        TextView tv_install_app = (TextView) appOnForegroundView.findViewById(R.id.tv_install_app);
        TextView tv_updata_info = (TextView) appOnForegroundView.findViewById(R.id.tv_updata_info);
        tv_updata_info.setText(mInfo);
        tv_install_app_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onForegroundDialog.dismiss();
            }
        });
        tv_install_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The APK path is passed to SystemManager.setPermission before the file is handed
                // to the installer.
                SystemManager.setPermission(apkFile.toString());
                BGAUpgradeUtil.installApk(apkFile);
            }
        });
    }

    @Override
    protected void onResume() {
        // MobclickAgent.onResume and onPause must be paired on every page for Umeng's page timing,
        // which is why both live in the base class.
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Applies the right-to-left slide after every start made through this method, including
        // the app restart above.
        super.startActivity(intent);
        overridePendingTransitionEnter();
    }

    protected void overridePendingTransitionExit() {
        // Reverses the enter slide for going back; nothing in this class calls it, so subclasses
        // decide when.
        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    protected void overridePendingTransitionEnter() {
        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

}
