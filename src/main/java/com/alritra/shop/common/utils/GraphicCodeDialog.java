/*
 * Builds a dialog that shows a caller-supplied view with the given theme style, centered on screen
 * and sized to 80 percent of the display width.
 */
package com.alritra.shop.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GraphicCodeDialog extends Dialog {

    private static int default_width = 300;//默认宽度
    private static int default_height = 600;//默认高度

    public GraphicCodeDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public GraphicCodeDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        //兼容低分辨率同时兼容平板
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width scales with the screen, e.g. a 1080-pixel-wide display gives (int)(1080 * 0.8) =
        // 864 pixels; the cast drops any fraction.
        params.width = (int) (dm.widthPixels * 0.8);
        // Writing the params back is what applies the gravity and width to the window.
        window.setAttributes(params);
    }

}
