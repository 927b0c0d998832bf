/*
 * Dialog with the given theme that shows a caller-supplied view, centered on screen and sized to
 * wrap that view's content.
 */
package com.alritra.shop.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 加载中对话框: 居中显示自定义布局, 大小随布局内容。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        // The content view is set before the window attributes are read, so the layout is in place
        // when the window size is worked out.
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes take effect only once they are written back with setAttributes.
        window.setAttributes(params);
    }
}
