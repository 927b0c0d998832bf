/*
 * Plain Dialog with the app's dialog style around a caller-built view. Unlike ButtomDialogView, it
 * leaves window gravity and size to the style and layout.
 */
package com.alritra.shop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alritra.shop.R;

/**
 * 居中显示的对话框（分享卡片、提示框），内容为传入的 View
 */
public class ShareDialog extends Dialog {

    /**
     * @param isCancelable     返回键能否关闭
     * @param isBackCancelable 点击外部能否关闭
     */
    public ShareDialog(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context, R.style.dialog);
        setContentView(view);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isBackCancelable);
    }
}
