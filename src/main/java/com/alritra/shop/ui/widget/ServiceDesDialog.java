/*
 * Bottom-anchored, full-width dialog for the service description that adds nothing to
 * ButtomDialogView's behavior.
 */
package com.alritra.shop.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * 服务说明弹窗：从底部弹出，宽度铺满(同 ButtomDialogView)
 */
public class ServiceDesDialog extends ButtomDialogView {

    public ServiceDesDialog(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context, view, isCancelable, isBackCancelable);
    }
}
