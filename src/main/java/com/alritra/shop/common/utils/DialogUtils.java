/*
 * Builds loading dialogs and an app-update prompt, and dismisses dialogs. None of these methods
 * calls show itself, so the caller shows the result and later passes it to dismissDialog, which
 * ignores a null or hidden dialog.
 */
package com.alritra.shop.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.shop.R;

public class DialogUtils {
    public static Dialog getLoadingDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_loading, null);
        TextView tvMessage = (TextView) v.findViewById(R.id.view_loading_tv);
        tvMessage.setText(msg);

        builder.setView(v);

        AlertDialog dialog = builder.create();

        // Outside touches do not close this dialog, but cancelable stays at its default, so the
        // back key can still cancel it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static AlertDialog.Builder getApkUpdateDialog(Context context, boolean cancelable, DialogInterface.OnClickListener positiveOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.find_new_version));
        builder.setMessage(context.getResources().getString(R.string.update_or_not));
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), positiveOnClickListener);
        // Only a positive button is set, and cancelable decides whether back and outside touches
        // can dismiss the prompt.
        builder.setCancelable(cancelable);

        return builder;
    }

    // 带动画的不可取消的加载框
    public static Dialog showLoadingDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        Dialog loadingDialog = new MyDialog(context, 300, 600, view, R.style.dialog);
        loadingDialog.setCancelable(false);

        ImageView img_loading = (ImageView) view.findViewById(R.id.img_loading);
        // The cast requires the ImageView in dialog_loading to hold an AnimationDrawable; the
        // animation starts before the dialog is shown.
        AnimationDrawable animation = (AnimationDrawable) img_loading.getDrawable();
        animation.start();

        return loadingDialog;
    }
}
