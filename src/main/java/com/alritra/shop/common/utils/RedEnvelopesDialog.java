/*
 * Builds a dialog that shows a caller-supplied view with the given theme style, centered on
 * screen, with its height tied to the display width.
 */
package com.alritra.shop.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class RedEnvelopesDialog extends Dialog {

    private static int default_width = 300;//默认宽度
    private static int default_height = 600;//默认高度

    public RedEnvelopesDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public RedEnvelopesDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        //兼容低分辨率同时兼容平板
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height is derived from the display width, e.g. a 1080-pixel-wide screen gives (int)(1080
        // * 0.9) = 972 pixels; the width is left as the window already has it.
        params.height = (int) (dm.widthPixels * 0.9);
        window.setAttributes(params);
    }

}
