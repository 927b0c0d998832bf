/*
 * Passes all its arguments unchanged to the GraphicCodeDialog constructor and adds nothing of its
 * own.
 */
package com.alritra.shop.common.utils;

import android.content.Context;
import android.view.View;

/**
 * 居中的自定义布局对话框(同 GraphicCodeDialog), 宽度为屏幕宽度的 80%。
 */
public class MyDialog extends GraphicCodeDialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, width, height, layout, style);
    }
}
