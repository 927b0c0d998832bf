package com.alritra.shop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alritra.shop.R;

/**
 * 服务说明弹窗：从底部弹出，宽度铺满
 */
public class ServiceDesDialog extends Dialog {

    public ServiceDesDialog(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context, R.style.BottomDialog);
        setContentView(view);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
