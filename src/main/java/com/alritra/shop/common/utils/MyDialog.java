package com.alritra.shop.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 居中的自定义布局对话框, 宽度为屏幕宽度的 80%。
 */
public class MyDialog extends Dialog {

    private static int default_width = 300;//默认宽度
    private static int default_height = 600;//默认高度

    public MyDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        //兼容低分辨率同时兼容平板
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
    }

}
