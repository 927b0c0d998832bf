/*
 * Base activity that places each page's layout under a shared title bar, clears stored login data,
 * runs runtime-permission requests with a callback, and unregisters from EventBus when destroyed.
 * The title fields are assigned only inside setContentView, so they must not be used before it is
 * called. All permission requests share one request code and one stored listener, so a request
 * made before the previous result arrives replaces that listener.
 */
package com.alritra.shop.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.R;
import com.alritra.shop.common.utils.PermissionListener;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名 称:BActivity<br>
 * 功 能 描 述:带标题栏的 Activity 基类。setContentView 把页面布局放在标题栏下面,
 * 并绑定 tv_title、btn_right、lay_back(默认点击关闭页面)和 dividing_line。
 * 不注册 EventBus, 需要的页面自己注册; 页面销毁时如仍注册着则注销。<br>
 */
public class BActivity extends LiveRoomBaseActivity {

    /**
     * Request code that links onRequestPermissionsResult back to requestRuntimePermissions.
     */
    private static final int REQUEST_PERMISSIONS = 10;
    private PermissionListener mPermissionListener;

    @Override
    public void setContentView(int layoutResID) {
        // The title-bar frame is set on the superclass, and the page layout is inflated into
        // base_content with attachToRoot true, so the page sits below the bar.
        super.setContentView(R.layout.activity_base_title);
        FrameLayout content = findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        lay_back = findViewById(R.id.lay_back);
        tv_title = findViewById(R.id.tv_title);
        btn_right = findViewById(R.id.btn_right);
        dividing_line = findViewById(R.id.dividing_line);
        // Default back action; a subclass that sets its own listener afterwards replaces this one.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 清除本地保存的登录信息(两个存储都清除)
     */
    public void setLoginout() {
        // Each key is removed from both the PreferencesUtils general file and SPUtils, so a copy
        // kept in either store is cleared.
        String[] keys = {"token", "token_time", "token_json", "userinfo", "account", "city_code", "site_code",
                "user_type", "user_id", "order_time", "user_name"};
        for (String key : keys) {
            PreferencesUtils.removeKey(JiangNanShopApplication.getInstance(), key);
            // The second argument asks SPUtils to commit the removal synchronously.
            SPUtils.getInstance().remove(key, true);
        }
        // contacts_mobile is cleared from SPUtils only.
        SPUtils.getInstance().remove("contacts_mobile", true);
    }

    /**
     * 申请运行时权限, 全部已授权时直接回调 granted
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // If nothing is missing, granted runs at once and no system dialog appears; if CAMERA is
        // already granted but STORAGE is not, only STORAGE is requested.
        if (permissionList.isEmpty()) {
            listener.granted();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so other handlers of the result still receive it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && mPermissionListener != null) {
            List<String> deniedPermissions = new ArrayList<>();
            // grantResults lines up index by index with permissions; only the denied names are
            // collected, so denied receives exactly the permissions still missing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                mPermissionListener.granted();
            } else {
                mPermissionListener.denied(deniedPermissions);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages register with EventBus themselves, so this check lets pages that never registered
        // skip the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
