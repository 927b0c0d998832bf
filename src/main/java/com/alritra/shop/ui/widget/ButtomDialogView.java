/*
 * Dialog that shows a caller-built view pinned to the bottom of the screen, stretched to full
 * width, with its height following the content.
 */
package com.alritra.shop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alritra.shop.R;

/**
 * 从底部弹出的对话框, 宽度铺满屏幕。
 * isCancelable: 返回键能否关闭; isBackCancelable: 点击外部能否关闭。
 */
public class ButtomDialogView extends Dialog {

    private View view;

    public ButtomDialogView(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context, R.style.BottomDialog);
        this.view = view;
        setContentView(view);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window attributes are changed after setContentView and written back with
        // setAttributes, so the window takes the full width and a wrap-content height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
